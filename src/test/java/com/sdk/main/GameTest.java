/*
 * Runs MainActivity under Robolectric against a local HTTP server bound to the host and port of
 * the game_url resource. The server records each page path in pageHits, stores the body posted to
 * /report, and answers every request with the status the test chose. Tests call GameClientSDK
 * methods directly as the page would, idle the main looper so posted work runs, and read the page
 * callback as the WebView's last loaded URL. SDKEntry's setLoginError and setPaid steer its
 * results, and its log lines under tag SDKEntry show which calls reached it.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.client.X5client.X5WebView;
import com.client.sdk.Constants;
import com.client.sdk.GameClientSDK;
import com.deepsea.sdk.SDKEntry;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import third.sdk.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Thread-safe list, because the server thread appends to it while the test thread reads it.
     */
    private final List<String> pageHits = new CopyOnWriteArrayList<>();
    /**
     * volatile so that waitUntil sees the body written on the server thread.
     */
    private volatile String report;
    private HttpServer server;
    private MainActivity game;
    private X5WebView webView;

    /**
     * Must run before startGame, because the page load and the report both begin in onCreate.
     */
    private void serve(int pageStatus) throws Exception {
        URI page = URI.create(RuntimeEnvironment.getApplication().getString(R.string.game_url));
        // Binds to game_url's own host and port, so the app reaches this server unchanged; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(page.getHost(), page.getPort()), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            if (exchange.getRequestURI().getPath().equals("/report")) {
                report = body;
            } else {
                pageHits.add(exchange.getRequestURI().getPath());
            }
            // -1 means no response body; every path gets the same status, so a 404 fails both page
            // and report.
            exchange.sendResponseHeaders(pageStatus, -1);
            exchange.close();
        });
        server.start();
    }

    /**
     * Frees the port so the next test can bind it; tests that never call serve leave server null.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private ActivityController<MainActivity> startGame(Intent intent) {
        // setup drives create, start and resume, so onCreate's Sdk init and page load are already
        // requested on return.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        game = controller.get();
        // Works because MainActivity sets the WebView as its only content view.
        webView = (X5WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return controller;
    }

    private GameClientSDK page(Intent intent) {
        startGame(intent);
        // Fetches the object the view registered as a JavaScript interface under the name
        // decodeBase64 returns.
        return (GameClientSDK) shadowOf(webView).getJavascriptInterface(webView.decodeBase64("ZHluYW1pY1NESw=="));
    }

    private String pageCall() {
        // Runs the posted Sdk call and then the posted loadUrl, so the last URL is the page
        // callback.
        idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Polls up to 500 rounds, each sleeping 10 ms and running 100 ms of main-looper time, so about
     * 5 s pass before the final assert fails.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper(100, MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("SDKEntry").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Two seconds of looper time must let WelcomeActivity start MainActivity and finish itself.
     */
    @Test
    public void startsFromLauncherToGamePage() throws Exception {
        serve(200);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        idleMainLooper(2, SECONDS);
        Intent quick = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), welcome.getPackageManager().resolveActivity(quick, 0).activityInfo.name);
        assertTrue(welcome.isFinishing());

        // The bridge the page sees must be the same singleton that Sdk reports to.
        assertEquals(GameClientSDK.getIntance(), page(quick));
        String gameUrl = game.getString(R.string.game_url);
        waitUntil(() -> gameUrl.equals(shadowOf(webView).getLastLoadedUrl()));
        // Exactly one request for game_url's path, so a 200 page is fetched once and not retried.
        assertEquals(List.of(URI.create(gameUrl).getPath()), pageHits);
    }

    /**
     * Every request is answered 404, which must end in retries and then a restart alert.
     */
    @Test
    public void missingPageIsRetriedThenAlertRestartsScreen() throws Exception {
        serve(404);
        startGame(null);
        // A javascript: call must pass straight through loadUrl, as the next assertion checks.
        webView.loadUrl("javascript:start()");
        assertEquals("javascript:start()", shadowOf(webView).getLastLoadedUrl());

        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Four page requests in all before the alert appears.
        assertEquals(4, pageHits.size());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is the page_not_found text followed by -code: and the HTTP status, here 404.
        assertEquals(game.getString(R.string.page_not_found) + "-code:404", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // Pressing OK must finish this screen and start a fresh MainActivity.
        assertTrue(game.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * serve is never called, so nothing from this test listens on game_url's port and the
     * network_error alert must appear.
     */
    @Test
    public void noServerGetsNoConnectionAlert() throws Exception {
        startGame(null);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(game.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void finishedPageMessagesTheHandler() {
        startGame(null);
        List<Object> pages = new CopyOnWriteArrayList<>();
        // The handler runs on the main looper, so messages arrive only after idleMainLooper.
        webView.setMessageHandler(new Handler(Looper.getMainLooper(), msg -> pages.add(msg.obj)));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://game/");
        idleMainLooper();
        assertEquals(List.of("http://game/"), pages);
    }

    @Test
    public void environmentIsReported() throws Exception {
        // The report is posted from a background thread, so the test polls until the server has
        // stored its body.
        serve(200);
        startGame(null);
        waitUntil(() -> report != null);
        JSONObject json = new JSONObject(report);
        assertEquals("com.sdk.main", json.getString("awp-packagename"));
        assertEquals("Security", json.getString("awp-appname"));
        assertEquals(game.getString(R.string.awp_app_id), json.getString("awp-appid"));
        // MainActivity starts the report with state 0.
        assertEquals(0, json.getInt("awp-state"));
    }

    @Test
    public void loginHandsPageTheGuestOnce() {
        // Two logins must reach SDKEntry once, answer the page with the guest result and set the
        // logged-in flag.
        GameClientSDK page = page(null);
        page.login();
        // This second call must not be forwarded, which the log filter below checks.
        page.login();
        // The message is the login JSON with uid, token and ext, quoted into the call.
        assertTrue(pageCall().matches("javascript:onSdkLoginCallback\\(true,\"\\{.*uid.*token.*ext.*guest.*"));
        assertTrue(Constants.isLoginedGame);
        assertEquals(List.of("login"), sdkLog().stream().filter("login"::equals).collect(Collectors.toList()));
    }

    @Test
    public void failedLoginToastsAndAllowsAnotherTry() {
        GameClientSDK page = page(null);
        // The error is set on the shared SDKEntry singleton, so it is cleared again below.
        SDKEntry.getSdkInstance().setLoginError("denied");
        page.login();
        pageCall();
        // Cleared before asserting, so a failing assert cannot leave the error set for later tests
        // in the same process.
        SDKEntry.getSdkInstance().setLoginError(null);
        assertEquals("LoginFailed:msg=denied", ShadowToast.getTextOfLatestToast());
        page.login();
        // A later login succeeding shows that a failure does not block another try.
        assertTrue(pageCall().startsWith("javascript:onSdkLoginCallback(true,"));
    }

    @Test
    public void logoutTellsPage() {
        page(null).logout();
        // Logout sends an empty message, which is quoted as "".
        assertEquals("javascript:onSdkLogoutCallback(true,\"\")", pageCall());
    }

    @Test
    public void roleInfoReachesSdkWithTypeAndDefaults() {
        GameClientSDK page = page(null);
        page.uploadInfo("{\"type\":\"SetRoleInfo\"}");
        page.uploadInfo("{\"type\":\"CreateRoleInfo\"}");
        page.uploadInfo("{\"type\":\"RoleUpdateLevel\",\"roleLevel\":\"5\",\"rolePower\":\"9\"}");
        pageCall();
        List<String> log = sdkLog();
        // A bare SetRoleInfo gets the defaults level 1, sword 100 and ext 1.
        assertTrue(log.get(log.size() - 3).matches("uploadUserInfo type=3,.*level=1,.*sword=100,.*ext=1"));
        assertTrue(log.get(log.size() - 2).startsWith("uploadUserInfo type=1,"));
        // roleLevel 5 and rolePower 9 must arrive as level=5 and sword=9.
        assertTrue(log.get(log.size() - 1).matches("uploadUserInfo type=2,.*level=5,.*sword=9,.*"));
    }

    @Test
    public void payIsUnpaidUnlessBillingPays() {
        GameClientSDK page = page(null);
        page.pay("{\"game_no\":\"1\",\"pay_money\":\"6\"}");
        // Unpaid by default, so the page hears false with the message unpaid.
        assertEquals("javascript:onSdkPaymentCallback(false,\"unpaid\")", pageCall());
        SDKEntry.getSdkInstance().setPaid(true);
        page.pay("{\"game_no\":\"2\",\"pay_money\":\"6\"}");
        String paid = pageCall();
        // Cleared before asserting, for the same reason as the login error.
        SDKEntry.getSdkInstance().setPaid(false);
        assertEquals("javascript:onSdkPaymentCallback(true,\"paid\")", paid);
    }

    @Test
    public void shareOpensShareSheet() {
        page(null).share("{\"title\":\"Play\",\"desc\":\"Join me\",\"link\":\"http://game/\"}");
        pageCall();
        // The chooser intent carries the send intent under EXTRA_INTENT; its text is desc and link
        // joined by a space.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join me http://game/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adTypesReachSdkAndPageHearsResult() {
        GameClientSDK page = page(null);
        page.playAD("{\"type\":\"video\",\"pos\":\"1\"}");
        // The ad does not play, so the page hears false.
        assertTrue(pageCall().matches("javascript:onSdkAdCallback\\(false,\".*video=1.*"));
        page.playAD("{\"type\":\"banner\",\"pos\":\"2\"}");
        assertTrue(pageCall().contains("banner=2"));
        page.playAD("{\"type\":\"screen\",\"pos\":\"3\"}");
        assertTrue(pageCall().contains("insert=3"));
    }

    @Test
    public void exitAsksAndCancelStays() {
        page(null).exit();
        pageCall();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must close the confirm dialog and keep the activity running.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(confirm.isShowing() || game.isFinishing());
    }

    @Test
    public void customerServiceIsShown() {
        page(null).showCustomerService();
        pageCall();
        assertEquals("Customer service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<MainActivity> controller = startGame(null);
        controller.newIntent(new Intent());
        Configuration config = new Configuration(game.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Called directly, because the test makes no real activity request or permission request.
        game.onActivityResult(1, MainActivity.RESULT_OK, null);
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().restart().pause().stop().destroy();
        // Only checks that each forwarded call was logged; order and counts are ignored.
        assertTrue(sdkLog().containsAll(List.of("sdkOnStart", "sdkOnResume", "sdkOnPause", "sdkOnStop", "sdkOnRestart",
                "sdkOnDestroy", "sdkOnNewIntent", "onConfigurationChanged", "handleResult", "onRequestPermissionsResult")));
    }
}
