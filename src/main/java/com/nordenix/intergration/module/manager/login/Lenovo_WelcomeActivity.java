package com.nordenix.intergration.module.manager.login;

/**
 * The start of the lenovo edition (this one), the same as the main edition's.
 */
public class Lenovo_WelcomeActivity extends WelcomeActivity {
}
