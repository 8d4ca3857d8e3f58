package com.ixletia.warehouse.ui.login;

import static org.junit.Assert.assertNotNull;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.ui.main.MainActivity;

import org.junit.Test;

public class AccountLoginTest extends AppTestCase {
    @Test
    public void rightPasswordOpensMainScreen() {
        MainActivity main = login("demo", "123");
        assertNotNull(main);
        assertNotNull(UserConstants.USER_INFO);
    }
}
