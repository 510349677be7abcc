/*
 * Checks account, email, verification-code and password input. The check methods show a one-button
 * alert when input fails and return the result, while the is methods only test a string. The
 * combined checks test the account first and stop at the first failure, so at most one alert
 * appears per call.
 */
package com.nordenix.manager.common;

import android.content.Context;
import android.text.TextUtils;

import com.nordenix.R;
import com.nordenix.ui.CommonAlertDialog;

import java.util.regex.Pattern;

public class InputValidator {
    /**
     * False for strings made only of zeros or only of asterisks, such as "0000" or "***"; any
     * other character makes it true.
     */
    public static boolean isNotMaskedValue(String value) {
        return !Pattern.matches("(^0+$)|(^\\*+$)", value);
    }

    public static boolean checkAccountNotEmpty(Context context, String text) {
        boolean result = !TextUtils.isEmpty(text);
        if (!result) {
            new CommonAlertDialog(context, context.getResources().getString(R.string.all_accountAlert)).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
        }
        return result;
    }

    public static boolean checkEmailValid(Context context, String email) {
        boolean result;
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            result = false;
        } else {
            result = true;
        }
        if (!result) {
            new CommonAlertDialog(context, context.getResources().getString(R.string.register_error_changePhoneModeAlert_title)).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
        }
        return result;
    }

    public static boolean checkIdentifyingCodeValid(Context context, String identifyingCode) {
        boolean result;
        // The code must be exactly six characters long; "12345" and "1234567" both fail.
        if (TextUtils.isEmpty(identifyingCode) || identifyingCode.length() != 6) {
            result = false;
        } else {
            result = true;
        }
        if (!result) {
            new CommonAlertDialog(context, context.getResources().getString(R.string.all_identifyingCodeAlert)).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
        }
        return result;
    }

    public static boolean checkPasswordValid(Context context, String password) {
        boolean result;
        // Example: "abc123" passes, "123456" fails because it is all digits, and "abc12" fails for
        // being too short.
        if (TextUtils.isEmpty(password) || password.length() < 6 || !isValidPassword(password)) {
            result = false;
        } else {
            result = true;
        }
        if (!result) {
            new CommonAlertDialog(context, context.getResources().getString(R.string.all_passwordAlert)).addButton(context.getResources().getString(R.string.all_Ihaveknowthat), null).show();
        }
        return result;
    }

    /**
     * Phone mode only requires a non-empty account; email mode validates the address. The code is
     * checked next, then the password, each only if the previous step passed.
     */
    public static boolean checkAccountCodeAndPassword(Context context, String account, boolean isPhoneMode, String password, String identifyingCode) {
        boolean result = false;
        if (isPhoneMode) {
            result = checkAccountNotEmpty(context, account);
        } else {
            result = checkEmailValid(context, account);
        }
        if (result) {
            result = checkIdentifyingCodeValid(context, identifyingCode);
        }
        if (result) {
            return checkPasswordValid(context, password);
        }
        return result;
    }

    public static boolean checkAccountAndPassword(Context context, String account, boolean isPhoneMode, String password) {
        boolean result = false;
        if (isPhoneMode) {
            result = checkAccountNotEmpty(context, account);
        } else {
            result = checkEmailValid(context, account);
        }
        if (result) {
            // Unlike checkAccountCodeAndPassword, the password here gets only a length check, with
            // no pattern test and no alert.
            return password.length() >= 6;
        } else {
            return result;
        }
    }

    public static boolean isValidEmail(String email) {
        boolean result = false;
        if (!TextUtils.isEmpty(email)) {
            // reject CJK characters
            for (char c : email.toCharArray()) {
                if (c >= 19968 && c <= 40869) {
                    return false;
                }
            }
            result = Pattern.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?", email);
        }
        return result;
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly eleven digits starting with 1, such as "13800000000".
        return Pattern.compile("^((1[0-9])|(1[^4,\\D])|(1[^4,\\D])|(1[0-9]))\\d{9}$").matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        // Requires six to eighteen characters and rejects input made only of digits.
        return Pattern.compile("^(?![0-9]+$).{6,18}$").matcher(password).matches();
    }
}
