/*
 * Opens the login screen and checks that it starts in account mode: account field and login button
 * shown, SMS code field hidden.
 */
package com.ixletia.warehouse.ui.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;

import org.junit.Test;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void startShowsAccountLoginForm() {
        LoginActivity activity = openLogin();
        assertTrue(activity.findViewById(R.id.etAccount).isShown());
        assertTrue(activity.findViewById(R.id.login).isShown());
        assertFalse(activity.findViewById(R.id.etCode).isShown());
    }
}
