/*
 * Drives the app under Robolectric much as a device and its user would. Loading the class starts
 * StandInServer and points ApiClient's base URL property at it. launch() sets up the device
 * (brand, network, media player, storage, sound settings, manifest services) and opens the
 * launcher activity. settle() then repeats rounds of idling the main looper and carrying out what
 * the app asked for (started services, started activities, permission prompts, finished
 * activities) until a round changes nothing. The activity stack lives in three parallel lists
 * (controllers, starting intents, request codes): start() appends to them together and finish()
 * removes from them at one index, so they must stay in step. Every user action ends with settle(),
 * and screen() prints the current state as text.
 */
package com.zaltatro.xtcwatchkgringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.xtcwatchkgringtone.api.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The Android host under Robolectric, as the start command and the tests use it: it starts the activities and
 * services the app asks for, answers permission prompts as a user who allows them, delivers results, and prints
 * and drives the screen.
 */
public class AppHost {
    /** The stand-in server of this JVM, with the app's web calls pointed at it. */
    public static final StandInServer SERVER = startServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities opened by the host, from bottom to top, so the last entry is the top; index i
     * also belongs to resultIntents and requestCodes.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> resultIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Services created at launch, keyed by class name, so that a started-service intent can be
     * delivered by its component.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Read both when answering permission prompts and when the write-settings screen is opened;
     * setting it to false makes the host refuse both.
     */
    public boolean allowPermissions = true;
    /**
     * The toast count screen() has already reported, so each new toast is printed only once.
     */
    private int toastsSeen;
    /**
     * The request answered last. getLastRequestedPermission keeps returning that same object, so
     * comparing against this stops it from being answered again in every round.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** The watch apps the host plays: XTC's alarm clock, and the voice input of Huawei watches. */
    private static final String ALARM_CLOCK = "com.xtc.alarmclock", VOICE_INPUT = "host.voiceinput";
    /**
     * Set by start() instead of opening the alarm clock's activity, so tests can inspect the
     * action and extras that were handed over.
     */
    public Intent handedToAlarmClock;
    /**
     * A non-null value means the voice input is listening; it is set by start() and cleared by
     * answerVoice().
     */
    private Intent voiceRequest;
    private Activity voiceRequester;

    /**
     * Runs once, while the class is initialised; a trailing slash is added to the server's base
     * URL, and an IOException makes that initialisation fail.
     */
    private static StandInServer startServer() {
        try {
            StandInServer server = StandInServer.start();
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl() + "/");
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the alarm clock app of XTC watches, with this startup version in its meta-data. */
    public void installAlarmClock(int version) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = ALARM_CLOCK;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = ALARM_CLOCK;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(ALARM_CLOCK + ".startup.version", version);
        shadowOf(app.getPackageManager()).installPackage(info);
        // The filter's action is the activity's own class name, so an intent carrying that action
        // resolves to this component.
        addActivity(new ComponentName(ALARM_CLOCK, ALARM_CLOCK + ".AlarmListActivity"), ALARM_CLOCK + ".AlarmListActivity");
    }

    /**
     * Registers the component, then a filter with the given action plus CATEGORY_DEFAULT, which
     * implicit startActivity intents carry.
     */
    private void addActivity(ComponentName component, String action) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Makes the host a watch of the brand BRAND names (XTC's with its alarm clock app, Huawei's with voice input), on
     * Wi-Fi (on mobile data with NETWORK=mobile), whose media player knows every source (the 1 s audio of the stand-in
     * server), creates the app's services so that binding and starting reach them, then opens the launcher activity.
     */
    public AppHost launch() throws Exception {
        // BRAND overrides the simulated brand; without it the brand stays Robolectric's default
        // and neither watch app is installed.
        if (System.getenv("BRAND") != null) {
            ShadowBuild.setBrand(System.getenv("BRAND"));
        }
        if ("xtc".equalsIgnoreCase(Build.BRAND)) {
            installAlarmClock(2);
        } else if ("huawei".equalsIgnoreCase(Build.BRAND)) {
            addActivity(new ComponentName(VOICE_INPUT, VOICE_INPUT + ".VoiceInputActivity"), RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any NETWORK value other than "mobile", or none at all, gives Wi-Fi.
        int network = "mobile".equals(System.getenv("NETWORK")) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // free storage
        // The media provider (a stand-in, with the system ring as every type's default); write-settings not yet allowed.
        Robolectric.setupContentProvider(host.MediaProviderStandIn.class, "media");
        for (String type : new String[] {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT}) {
            Settings.System.putString(app.getContentResolver(), type, MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/1");
        }
        // The write-settings op starts at MODE_DEFAULT; start() sets it to allowed or errored when
        // the app opens the system's manage-write-settings screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        PackageManager pm = app.getPackageManager();
        // Every service in the manifest is created now and its onBind binder is registered for an
        // intent naming only its component; settle() later delivers start intents to the same
        // instances through services.
        for (ServiceInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
            services.put(info.name, service);
            ComponentName name = new ComponentName(app, info.name);
            Intent intent = new Intent().setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
        // Request code -1 marks a start that is not for a result, so finish() delivers no result
        // for it.
        start(pm.getLaunchIntentForPackage(app.getPackageName()), -1);
        return settle();
    }

    /**
     * The newest controller's activity, or null when the stack is empty.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Handles one start request. The write-settings screen is answered on the spot, an
     * unresolvable intent is logged and dropped, the alarm clock and voice input are recorded
     * rather than opened, and any other activity is pushed onto the stack after the current top is
     * paused and stopped.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(intent.getAction())) { // the system screen: the user allows unless refused
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                    allowPermissions ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
            // The result is RESULT_CANCELED either way; the app can learn the user's answer only
            // from the app-op mode.
            shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("(no activity for " + intent + ")");
            return;
        }
        if (ALARM_CLOCK.equals(info.activityInfo.packageName)) { // it takes the ring; its screen is left out
            StringBuilder extras = new StringBuilder();
            // The extras are printed as key=value pairs so that a run's output shows what the
            // alarm clock received.
            for (String key : intent.getExtras().keySet()) {
                extras.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
            System.out.println("(alarm clock app: " + intent.getAction() + extras + ")");
            handedToAlarmClock = intent;
            return;
        }
        if (VOICE_INPUT.equals(info.activityInfo.packageName)) { // it listens until `voice <text>` or back
            voiceRequest = intent;
            voiceRequester = top();
            return;
        }
        if (!stack.isEmpty()) {
            // The old top is only stopped, not destroyed, so that finish() can restart it once it
            // is uncovered again.
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the new activity all the way through create, start and resume, so it is
        // visible and resumed at once.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // The three lists grow together, so the entries at one index describe the same activity.
        resultIntents.add(intent);
        requestCodes.add(requestCode);
    }

    /** Runs the main looper and carries out what the app asked of the host until nothing is left to do. */
    public AppHost settle() throws Exception {
        // Capped at 50 rounds, so an app that keeps asking for work cannot hang the host; after
        // the cap it returns whatever state it has reached.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent service;
            // Each started service gets onStartCommand with flags 0 and startId 1; an intent with
            // no component, or naming an unknown service, is drained and ignored but still counts
            // as a change.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Service target = service.getComponent() == null ? null : services.get(service.getComponent().getClassName());
                if (target != null) {
                    target.onStartCommand(service, 0, 1);
                }
                changed = true;
            }
            // Only one activity start is handled per round; the next one is picked up after the
            // looper has idled again.
            ShadowActivity.IntentForResult next = nextStarted();
            if (next != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            Activity top = top();
            ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // A new int array is all zeros, which is PERMISSION_GRANTED, so only the denial
                // branch needs to fill it.
                int[] results = new int[request.requestedPermissions.length];
                if (allowPermissions) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
            // Scanning from the top down keeps the lower indices valid while finish() removes
            // entries.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
            if (!changed) {
                return this;
            }
        }
        return this;
    }

    /** The next activity the app started; the host records each start twice, with and without its request code. */
    private ShadowActivity.IntentForResult nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The top activity's for-result record supplies the request code; when there is none, the
        // start gets -1. Each call takes one record from each queue, so the two records of a
        // single start stay paired.
        ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
        return forResult != null ? forResult : new ShadowActivity.IntentForResult(intent, -1);
    }

    /**
     * Removes the entries at index from all three lists and destroys the activity unless it
     * already is. Only when the removed activity was the top is the new top resumed, after first
     * receiving a result if the finished one was started with a request code of 0 or more.
     */
    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Intent started = resultIntents.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity activity = controller.get();
        System.out.println("(activity finished: " + activity.getClass().getSimpleName() + ")");
        // The stack has already shrunk, so the removed entry was the top exactly when its index
        // equals the new size: with 3 entries, index 2 leaves size 2.
        boolean wasTop = index == stack.size();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            Activity back = top();
            if (requestCode >= 0) {
                // The result is delivered before the activity below is restarted and resumed,
                // matching Android's order of onActivityResult before onResume.
                shadowOf(back).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            stack.get(stack.size() - 1).restart().start().resume();
        }
    }

    /** Lets background threads work and the main looper run for the given time. */
    public AppHost waitFor(long ms) throws Exception {
        // Each step sleeps 50 ms of real time so background threads make progress, then moves the
        // main looper's clock 50 ms ahead and settles; 120 ms runs steps at 0, 50 and 100, which
        // is 150 ms in all.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            settle();
        }
        return settle();
    }

    /** Lets background work and the main looper run until the condition holds, at most ms; tells whether it holds. */
    public boolean waitUntil(long ms, java.util.function.BooleanSupplier done) throws Exception {
        // The condition is checked before each 100 ms wait, so one that already holds costs no
        // waiting; it is read once more for the return value.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            waitFor(100);
        }
        return done.getAsBoolean();
    }

    /**
     * Returns the newest shown dialog that is still showing and is owned by the top activity, or
     * by no activity at all; ContextWrapper layers are peeled off until an Activity is reached.
     */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) { // a covered activity's dialog is hidden
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible views with this id (or, for a name that is no id, showing this text), the open dialog's first. */
    public List<View> find(String idName) {
        List<View> found = new ArrayList<>();
        // getIdentifier gives 0 for a name that is no id in the app's package, and collect() then
        // matches on the text instead.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = dialog();
        if (dialog != null) {
            // The dialog's views are collected first, so index 0 points into the dialog when both
            // the dialog and the activity have a match.
            collect(dialog.getWindow().getDecorView(), id, idName, found);
        }
        if (top() != null) {
            collect(top().getWindow().getDecorView(), id, idName, found);
        }
        return found;
    }

    /**
     * Walks depth first in child order; a view that is not shown is skipped with its whole
     * subtree, because isShown fails for every descendant as well.
     */
    private static void collect(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /**
     * n is a zero-based index into find()'s order; when there are too few matches, the exception
     * names both the id and the index.
     */
    public View view(String idName, int n) {
        List<View> found = find(idName);
        if (found.size() <= n) {
            throw new IllegalArgumentException("no visible view @" + idName + " [" + n + "]");
        }
        return found.get(n);
    }

    /** Taps the view: as with a touch, a view that takes no clicks passes the tap to the nearest ancestor that does. */
    public AppHost click(String idName, int n) throws Exception {
        View view = view(idName, n);
        // The climb stops below the content frame, so a tap never reaches the window's own decor
        // views; if nothing on the way is clickable, the last view reached gets performClick.
        while (!view.isClickable() && view.getParent() instanceof View && ((View) view.getParent()).getId() != android.R.id.content) {
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    /** Taps the link over this text of a TextView, as LinkMovementMethod passes a tap on it to its ClickableSpan. */
    public AppHost link(String idName, String text) throws Exception {
        TextView view = (TextView) view(idName, 0);
        // The first occurrence of text picks the span. With no occurrence, or with a movement
        // method other than LinkMovementMethod, no span is looked up and the call fails as though
        // there were no link.
        int at = view.getText().toString().indexOf(text);
        ClickableSpan[] spans = at < 0 || !(view.getMovementMethod() instanceof LinkMovementMethod) ? new ClickableSpan[0]
                : ((Spanned) view.getText()).getSpans(at, at + text.length(), ClickableSpan.class);
        if (spans.length == 0) {
            throw new IllegalArgumentException("no link \"" + text + "\" in @" + idName);
        }
        spans[0].onClick(view);
        return settle();
    }

    /** Drags a finger across the view's middle, to the left (to the next page) or to the right. */
    public AppHost swipe(String idName, boolean left) throws Exception {
        View view = view(idName, 0);
        view.computeScroll(); // the host draws no frames: let a scroll that has had its time (e.g. a tab tap's) end, as drawing does
        view.computeScroll();
        // y is the vertical middle; on a 200-wide view a left swipe runs from 180 to 20, and a
        // right swipe from 20 to 180.
        float y = view.getHeight() / 2f, from = view.getWidth() * (left ? 0.9f : 0.1f), to = view.getWidth() - from;
        long t = android.os.SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: DOWN at step 0, MOVEs at steps 1 to 10, each covering a tenth
        // of the distance, and UP at step 11 on the end point.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, from + (to - from) * Math.min(i, 10) / 10, y, 0));
        }
        return settle();
    }

    /** Types into the field as a user does who taps it first: the field takes the focus, so keys go to it. */
    public AppHost type(String idName, String text) throws Exception {
        view(idName, 0).requestFocus();
        ((TextView) view(idName, 0)).setText(text);
        // setText replaces the field's whole content rather than adding characters one key at a
        // time.
        return settle();
    }

    /** Presses a key; an up or down arrow the app leaves unhandled moves the focus that way, as Android's view root does. */
    public AppHost key(int keyCode) throws Exception {
        Dialog dialog = dialog();
        // Down and up are dispatched separately, each to the open dialog if there is one,
        // otherwise to the top activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            boolean handled = false;
            if (dialog != null) {
                handled = dialog.dispatchKeyEvent(event);
            } else if (top() != null) {
                handled = top().dispatchKeyEvent(event);
            }
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : 0;
            // Focus moves only after an unhandled DOWN of the up or down arrow, searching from the
            // focused view of the dialog's or top activity's window; if no view has focus, nothing
            // moves.
            View focused = handled || direction == 0 || action != KeyEvent.ACTION_DOWN || (dialog == null && top() == null) ? null
                    : (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView().findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return settle();
    }

    /** The voice input app answers what it heard (result code 10000, the text in "voice_value"). */
    public AppHost voice(String text) throws Exception {
        return answerVoice(10000, new Intent().putExtra("voice_value", text));
    }

    /**
     * voiceRequest is cleared before the result is delivered, so back() and screen() stop treating
     * the voice input as listening.
     */
    private AppHost answerVoice(int resultCode, Intent data) throws Exception {
        if (voiceRequest == null) {
            throw new IllegalStateException("voice input is not listening");
        }
        Intent request = voiceRequest;
        voiceRequest = null;
        shadowOf(voiceRequester).receiveResult(request, resultCode, data);
        return settle();
    }

    /**
     * Back goes to the first of these that applies: a listening voice input (answered with
     * RESULT_CANCELED and no data), then the open dialog, then the top activity.
     */
    public AppHost back() throws Exception {
        Dialog dialog = dialog();
        if (voiceRequest != null) {
            answerVoice(Activity.RESULT_CANCELED, null);
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        return settle();
    }

    /** The screen as text: each visible view of the top activity, then the open dialog's, then the newest toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            out.append("(no activity)\n");
        } else {
            out.append("== ").append(top.getClass().getSimpleName()).append('\n');
            print(top.findViewById(android.R.id.content), 1, out);
        }
        Dialog dialog = dialog();
        if (voiceRequest != null) {
            out.append("== voice input listening (voice <text> answers, back cancels)\n");
        } else if (dialog != null) {
            out.append("== dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            print(dialog.getWindow().getDecorView(), 1, out);
        }
        // Counts, not identities, decide whether a toast is new, so only the latest toast is
        // printed even if several appeared since the last call.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("== toast \"").append(toastText(ShadowToast.getLatestToast())).append("\"\n");
        }
        return out.toString();
    }

    /**
     * Prefers the text Robolectric recorded; a toast with only a custom view is printed as its
     * view tree instead, trimmed of surrounding whitespace.
     */
    private static String toastText(Toast toast) {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            StringBuilder out = new StringBuilder();
            print(toast.getView(), 0, out);
            text = out.toString().trim();
        }
        return text;
    }

    /**
     * Prints one line per visible view, indented two spaces per level: class name, the id's entry
     * name (or the raw number when the id has no resource name), text or content description on
     * one line, progress, and state marks. An invisible or gone view hides its whole subtree.
     */
    private static void print(View view, int depth, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" @").append(view.getId());
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
        }
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            out.append(" [").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax()).append(']');
        }
        if (view.getBackground() instanceof android.graphics.drawable.AnimationDrawable
                && ((android.graphics.drawable.AnimationDrawable) view.getBackground()).isRunning()) { // e.g. a list row's playing mark
            out.append(" [animating]");
        }
        // A view is marked selected only when its parent is not, so a selected row does not mark
        // every child under it.
        if (view.isSelected() && !(view.getParent() instanceof View && ((View) view.getParent()).isSelected())) { // e.g. the current tab
            out.append(" [selected]");
        }
        if (view.isClickable()) {
            out.append(" [clickable]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
