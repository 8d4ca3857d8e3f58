package com.ixletia.warehouse.data.bean;

/**
 * Row of "select getdate() as dateTime", the server-settings connection test. Nothing reads the
 * time: a reply with status 1 is the whole test, so the row keeps no field.
 */
public class ServerTime {
}
