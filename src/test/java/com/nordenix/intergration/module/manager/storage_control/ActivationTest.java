/*
 * Drives the screens that bind a box: the boot screen, the code scan, the typed code with its
 * short and long fields, and the Wi-Fi choice for a box being set up. setUp points the box folder
 * at a temporary folder and registers three activation codes with VendorServer. tearDown resets
 * the server, BoxWifi, the ModuleMgr connection, the camera feed and both system properties, so
 * each test starts unbound. Screens started by a screen are built by next, or straight from the
 * started intent. Work that finishes later is awaited with waitFor.
 */
package com.nordenix.intergration.module.manager.storage_control;

import static com.nordenix.start.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.SessionManager;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.common.zxing.camera.CameraManager;
import com.nordenix.intergration.event.MgrEventType;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateStorageBootActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiPswActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWifiSearchActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.ActivateStorageCodeScanActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.CustomCodeInputView;
import com.nordenix.intergration.module.manager.storage_control.connect.InputKeyActivity;
import com.nordenix.library.wifi.BoxWifi;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.session.CoreSessionManager;
import com.nordenix.server.VendorServer;
import com.nordenix.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Binds a box: from the boot screen that replaces a main screen without a box, through the code
 * scan and the typed code (checked by the vendor server stand-in, which knows only the keys it is
 * given), to the network of a box being set up (the Wi-Fi stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        System.setProperty("nordenix.box.dir", tmp.newFolder("box").getPath());
        // Registers three codes. The two that start with AB12 make the short code AB12 match more
        // than one box, which the long-field test needs. QQ77RR88 is the one the scan test
        // decodes.
        VendorServer.start().addKey("AB12CD34", "KEY-AB12CD34-PUBLIC", "L1PRO", false, true);
        VendorServer.start().addKey("AB12EF56", "KEY-AB12EF56-PUBLIC", "M1", false, true);
        VendorServer.start().addKey("QQ77RR88", "KEY-QQ77RR88-PUBLIC", "L1PRO", false, true);
    }

    @After
    public void tearDown() throws Exception {
        SessionManager.clearSession();
        StartApp.settle();
        VendorServer.start().reset();
        BoxWifi.reset();
        // Drops the connection set by the Wi-Fi test and clears any image fed to the camera, so
        // later tests start with no box link and an empty camera.
        ModuleMgr.getInstance().setConnection(null);
        CameraManager.showToCamera(null);
        System.clearProperty("nordenix.box.dir");
        System.clearProperty("nordenix.box.id");
    }

    @Test
    public void aUserWithoutABoxStartsOnTheBootScreen() throws Exception {
        // With the box id property set to "none", launch is expected to land on the boot screen
        // instead of the main screen.
        System.setProperty("nordenix.box.id", "none");

        assertTrue(StartApp.launch() instanceof ActivateStorageBootActivity);
    }

    @Test
    public void withTheBoxGoneTheBootScreenLeadsToTheScan() throws Exception {
        Activity main = StartApp.launch();
        // Clears the cluster info and posts a current-cluster change that carries the old id; the
        // main screen must then start the boot screen.
        AppGlobals.clusterInfo = null;
        MsgMgr.getInstance().post(MgrEventType.mgr_curr_use_cluster_change.toString(), new Msg().put("oldClusterId", AppGlobals.clusterId));
        Activity boot = next(main);
        assertTrue(boot instanceof ActivateStorageBootActivity);

        // mgr_box_action is the boot screen's control that leads to the code scan.
        boot.findViewById(R.id.mgr_box_action).performClick();

        assertTrue(next(boot) instanceof ActivateStorageCodeScanActivity);
    }

    @Test
    public void aScannedCodeThatTheServerKnowsLeadsToTheNextStep() throws Exception {
        Activity scan = Robolectric.buildActivity(ActivateStorageCodeScanActivity.class).setup().get();

        // Feeds a 400 by 120 CODE_128 barcode of QQ77RR88 to the camera, as if it had been
        // scanned.
        CameraManager.showToCamera(new Code128Writer().encode("QQ77RR88", BarcodeFormat.CODE_128, 400, 120));

        // Waits until the scan screen starts a next screen, then checks that it is the result
        // screen with the key and model registered for that code.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(ActivateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("KEY-QQ77RR88-PUBLIC", result.getStringExtra("key"));
        assertEquals("L1PRO", result.getStringExtra("model"));
    }

    @Test
    public void anUnknownTypedCodeShowsItsError() throws Exception {
        Activity input = Robolectric.buildActivity(InputKeyActivity.class).setup().get();

        // ZZ99 matches none of the registered codes.
        type(input, R.id.small_input_view, "ZZ99");

        waitFor(() -> "no box has this activation code".equals(alertMessage()));
        // No next screen may start for an unknown code.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aShortCodeOfSeveralBoxesSwitchesToTheLongFieldWhoseKeyIsConfirmedAndChecked() throws Exception {
        Activity input = Robolectric.buildActivity(InputKeyActivity.class).setup().get();

        // AB12 matches two registered codes, so the screen is expected to hide the short field and
        // show the long one.
        type(input, R.id.small_input_view, "AB12");

        waitFor(() -> input.findViewById(R.id.long_input_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, input.findViewById(R.id.small_input_view).getVisibility());
        type(input, R.id.long_input_view, "AB12CD34");
        // The confirm alert shows the key with all but its first four characters masked; the exact
        // text is compared, so the mask format is part of what is tested.
        waitFor(() -> "Is this the key of your box? KEY- - AB12 - **** - **** - ****".equals(alertTitleOrMessage()));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_buttons)).getChildAt(1).performClick();

        // After the second alert button confirms, the result screen must receive the full public
        // key of AB12CD34.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent result = shadowOf(input).getNextStartedActivity();
        assertEquals(ActivateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("KEY-AB12CD34-PUBLIC", result.getStringExtra("key"));
    }

    @Test
    public void aChosenNetworkAndItsPasswordAreHandedOnToTheBoxBeingSetUp() throws Exception {
        // Makes a network named Home, with BSSID aa:bb:cc:dd:ee:ff and password secret123, visible
        // to the search screen.
        BoxWifi.addNetwork("Home", "aa:bb:cc:dd:ee:ff", 4, "secret123");
        // Connects with the key of AB12EF56 and hands the connection to ModuleMgr; tearDown sets
        // it back to null.
        CoreSessionManager.Connection connection = CoreSessionManager.getInstance().connect("KEY-AB12EF56-PUBLIC", true);
        ModuleMgr.getInstance().setConnection(connection);
        Intent intent = new Intent().putExtra("cluster_id", "box1").putExtra("serNum", "SN-OLD");
        Activity search = Robolectric.buildActivity(StorageDamageWifiSearchActivity.class, intent).setup().get();
        // Advances the main looper clock by one second so timed work posted on it runs, then waits
        // until exactly one network is listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((ListView) search.findViewById(R.id.wifi_list)).getAdapter().getCount() == 1);

        ((ListView) search.findViewById(R.id.wifi_list)).performItemClick(null, 0, 0);
        // Tapping the network starts the password screen for a result. The test builds that screen
        // itself and passes its result back, as the system would.
        Intent askPassword = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ActivateWifiPswActivity.class.getName(), askPassword.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(ActivateWifiPswActivity.class, askPassword).setup().get();
        ((EditText) password.findViewById(R.id.wifi_pwd_text)).setText("secret123");
        password.findViewById(R.id.wifi_pwd_confirm).performClick();
        shadowOf(search).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(password).getResultIntent());

        // Once the result arrives, the version notifier must hold the chosen SSID and password,
        // and the search must have started the activate screen with the network's BSSID.
        assertEquals("Home", ModuleMgr.getVersionNotifier().wifiSetting.getSsid());
        assertEquals("secret123", ModuleMgr.getVersionNotifier().wifiSetting.getPassword());
        Intent activate = shadowOf(search).getNextStartedActivity();
        assertEquals("aa:bb:cc:dd:ee:ff", ((WifiList.WifiData) activate.getSerializableExtra("wifiData")).getBssid());
        // Setting up the result screen should make the box join the network; the test waits until
        // BoxWifi reports Home joined at the connection's address.
        Robolectric.buildActivity(ActivateResultActivity.class, activate).setup();
        waitFor(() -> "Home".equals(BoxWifi.joinedSsid(connection.getAddress())));
    }

    /**
     * The code input view's last child is its EditText, and setting text there is how typing is
     * simulated.
     */
    private static void type(Activity activity, int field, String text) {
        CustomCodeInputView view = (CustomCodeInputView) activity.findViewById(field);
        ((EditText) view.getChildAt(view.getChildCount() - 1)).setText(text);
    }

    /**
     * Returns null while there is no dialog or no message view, so waitFor can poll before the
     * alert appears.
     */
    private static String alertMessage() {
        if (ShadowDialog.getLatestDialog() == null) return null;
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Prefers a non-empty title and falls back to the message, since an alert may carry its text
     * in either.
     */
    private static String alertTitleOrMessage() {
        if (ShadowDialog.getLatestDialog() == null) return null;
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
        return title != null && title.getText().length() > 0 ? title.getText().toString() : alertMessage();
    }

    /**
     * Settles pending work, takes the intent the activity started and builds the activity class
     * named by its component. It throws if nothing was started.
     */
    private static Activity next(Activity activity) throws Exception {
        StartApp.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
