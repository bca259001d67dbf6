/*
 * Runs the forms app end to end under Robolectric against an in-process LocalServer that serves
 * the stubs/localserver directory. The tests cover login, the forms home, filling and sending
 * forms, saved forms, sync, sub-forms and the checks made on save. Each test logs in through the
 * real login screen, which stores the endpoint and session in SharedPrefsHelper and opens
 * ActivityHome. Server replies arrive on other threads, so await polls a condition while idling
 * the main looper, and online swaps the shadow network to reach the offline paths. Assertions
 * check the screens, what the server recorded (requests, submissions, uploaded files) and what the
 * local Database holds.
 */
package com.renvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.renvonor.api.ApiManager;
import com.renvonor.database.Database;
import com.renvonor.formera.*;
import com.google.gson.JsonParser;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.model.fe.FormBean;
import com.renvonor.model.fe.FormItemBean;
import com.renvonor.util.LoadAllLookups;
import com.renvonor.util.SharedPrefsHelper;

import localserver.FormServer;
import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private LocalServer server;
    private FormServer forms;
    /**
     * Taken once per test instance, so SharedPrefsHelper.init must already have run for the
     * application.
     */
    private final SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
    private final Database database = new Database(RuntimeEnvironment.getApplication());
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network that is active at construction, kept so that online(true) can restore it after
     * online(false) clears it.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    @Before
    public void setUp() throws Exception {
        // A new server for each test; its forms object records requests, submissions and uploads
        // and holds the form definitions.
        server = new LocalServer(0, "stubs/localserver");
        forms = server.forms;
        // lookupBeans is static; without this reset, the previous test's lookups would let
        // login()'s wait for a non-empty list pass before this test's load arrives.
        LoadAllLookups.lookupBeans = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Stops each test's server so it does not outlive the test.
        server.stop();
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each time
        // so callbacks posted there run; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    /**
     * Skips started intents until one targets the given type; if the queue runs out, intent is
     * null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private void online(boolean on) {
        // With a null active network the app sees no connection, and it passes the saved network
        // to restore one.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Searches depth first: it returns the view itself if it matches, else the first match among
     * the descendants in child order, else null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of this type in the field block whose label starts with label. */
    private static <T extends View> T field(Activity activity, String label, Class<T> type) {
        ViewGroup root = activity.findViewById(R.id.root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Each direct child of root_layout is one field block, and its first TextView is taken
            // as the label; for example, "Customer" also matches "Customer Name", so the first
            // block in order wins.
            if (first(root.getChildAt(i), TextView.class).getText().toString().startsWith(label)) return first(root.getChildAt(i), type);
        }
        throw new AssertionError("no field " + label);
    }

    private static FormItemBean item(DB_FormBean saved, String name) {
        // Matches on the field's name key rather than its label.
        for (FormItemBean item : saved.form_json) if (item.name.equals(name)) return item;
        throw new AssertionError("no field " + name);
    }

    /** Adds an entry, given as JSON, to the array at path (keys or indexes) of form id's definition. */
    private void addToForm(String id, String entry, Object... path) {
        // Edits the definition the server holds, so only forms fetched afterwards see it; the
        // tests call this before login.
        com.google.gson.JsonElement at = forms.definitions.get(id).get("json");
        // Integer steps index arrays and String steps key objects; for example, (9, "values")
        // reaches the values array of the tenth entry in the form's array.
        for (Object key : path) at = key instanceof Integer ? at.getAsJsonArray().get((Integer) key) : at.getAsJsonObject().get((String) key);
        at.getAsJsonArray().add(JsonParser.parseString(entry));
    }

    private static ActivityLogin typeLogin(String email, String password, String tenancy) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.etPasswordLogin)).setText(password);
        ((EditText) login.findViewById(R.id.etTenantLogin)).setText(tenancy);
        // The caller decides what follows, whether the home screen, a field error or the endpoint
        // dialog.
        click(login.findViewById(R.id.btnLogin));
        return login;
    }

    /** Logs in through the login screen; the forms home it opens, with forms and lookups loaded. */
    private ActivityHome login() throws Exception {
        // The base URL is stored first so that the login request goes to this test's server.
        prefs.save("base_url", server.baseUrl());
        ActivityLogin login = typeLogin("admin", "123qwe", "Default");
        // isLogin becomes true only after the server accepts the credentials.
        await(() -> prefs.get("isLogin", false));
        ActivityHome home = next(login, ActivityHome.class);
        // Home counts as ready only once the forms list has an adapter and the lookups loaded
        // beside it have arrived.
        await(() -> ((ListView) home.findViewById(R.id.lvForms)).getAdapter() != null && !LoadAllLookups.lookupBeans.isEmpty());
        return home;
    }

    private static ActivityForm openForm(ActivityHome home, String name) {
        ListView list = home.findViewById(R.id.lvForms);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches rows by their visible form name, and clicking the matching row starts
            // ActivityForm.
            if (((TextView) row.findViewById(R.id.tvFormName)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
                return next(home, ActivityForm.class);
            }
        }
        throw new AssertionError("no form " + name);
    }

    private static void openDrawerItem(ActivityHome home, int position) {
        ((ListView) home.findViewById(R.id.lvDrawer)).performItemClick(null, position, position);
        idle();
    }

    /** Fills what "Site Visit" requires: customer Bergmann (id 102), date, visitors, outcome; and a photo if given. */
    private static void fillSiteVisit(ActivityForm form, String photo) throws Exception {
        AutoCompleteTextView customer = field(form, "Customer", AutoCompleteTextView.class);
        // Typing "berg" starts a customer search; the test waits for exactly one suggestion and
        // picks it by calling the listener directly.
        customer.setText("berg");
        await(() -> customer.getAdapter().getCount() == 1);
        customer.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(field(form, "Visit Date", EditText.class));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 counts from zero, so the date is sent as "2024-05-03".
        date.updateDate(2024, 4, 3);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        field(form, "Visitors", EditText.class).setText("12");
        // Clicks the first option of the Outcome group, which is sent as "done".
        click(field(form, "Outcome", RadioButton.class));
        if (photo != null) {
            File file = new File(form.getCacheDir(), photo);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            click(field(form, "Photo", Button.class));
            // The gallery button starts a picker for a result, and the test answers it with the
            // file's path under SELECTED_PHOTOS.
            click(inDialog(R.id.btnGallery));
            Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(file.getPath()))));
        }
    }

    // ---- 1. log in ----

    @Test
    public void loginSetsTheEndpointRefusesEmptyFieldsShowsTheServerErrorThenOpensHome() throws Exception {
        // These credentials, with an empty tenancy, open the API endpoint dialog instead of
        // logging in.
        ActivityLogin login = typeLogin("dev.formera", "dev.formera", "");
        ((EditText) inDialog(R.id.etAPIEndpoit)).setText(server.baseUrl());
        click(inDialog(R.id.btnSaveAPIEndpoit));
        assertEquals(server.baseUrl(), prefs.get("base_url", ""));

        EditText email = login.findViewById(R.id.etEmailLogin), password = login.findViewById(R.id.etPasswordLogin);
        EditText tenancy = login.findViewById(R.id.etTenantLogin);
        // Empty fields are checked on the device: an empty email gets str42 and an empty tenancy
        // gets str44, and neither sends any request.
        email.setText("");
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.str42), email.getError().toString());
        email.setText("admin");
        password.setText("wrong");
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.str44), tenancy.getError().toString());
        assertTrue(forms.requests.isEmpty());

        tenancy.setText("Default");
        ShadowToast.reset();
        click(login.findViewById(R.id.btnLogin));
        // The toast is reset first so the wait sees only the reply to this attempt.
        await(() -> ShadowToast.getLatestToast() != null);
        // The server refuses the wrong password; its message is shown and isLogin stays false.
        assertEquals("Login failed! Invalid user name or password", toast());
        assertFalse(prefs.get("isLogin", false));

        password.setText("123qwe");
        click(login.findViewById(R.id.btnLogin));
        await(() -> prefs.get("isLogin", false));
        ListView list = next(login, ActivityHome.class).findViewById(R.id.lvForms);
        await(() -> list.getAdapter() != null);   // the token is accepted
        String log = new String(Files.readAllBytes(new File(login.getFilesDir(), "api_log.txt").toPath()));
        // The API log names the endpoint, but the password and the access token do not appear in
        // it.
        assertTrue(log.contains("TokenAuth/Authenticate") && !log.contains("123qwe") && !log.contains(prefs.getUser().accessToken));
    }

    @Test
    public void aFailedPostOrGetIsReportedToItsCaller() throws Exception {
        prefs.save("base_url", server.baseUrl());
        Activity activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Set<String> replies = new HashSet<>();
        // Both a POST with a wrong password and a GET for an unknown form id report "onFailure"
        // with their api path; a set is used because the two replies can come back in either
        // order.
        new ApiManager(ApiManager.LOGIN, "post", new JSONObject().put("password", "wrong"), (status, api, result) -> replies.add(status + " " + api), activity).loadURL();
        new ApiManager(ApiManager.GET_FORM_BY_ID + "99", "get", null, (status, api, result) -> replies.add(status + " " + api), activity).loadURL();
        await(() -> replies.size() == 2);
        assertEquals(Set.of("onFailure " + ApiManager.LOGIN, "onFailure " + ApiManager.GET_FORM_BY_ID + "99"), replies);
    }

    // ---- 2. forms home ----

    @Test
    public void homeListsTheActiveFormsAndOpensOneBuiltByType() throws Exception {
        ActivityHome home = login();
        // Only two of the server's forms are listed.
        assertEquals(2, ((ListView) home.findViewById(R.id.lvForms)).getAdapter().getCount());   // "Visit Item" is inactive
        // A stored record is preset in the static db_formBean, yet opening from home still starts
        // a new fill.
        ActivityForm.db_formBean = new DB_FormBean(9, "1", null, new ArrayList<>(), "", "", "0", "0", 1);
        ActivityForm form = openForm(home, "Site Visit");

        assertEquals("Site Visit", form.getSupportActionBar().getTitle());
        assertEquals("Save", text(form, R.id.btnSaveForm));   // a new fill, not the stored record
        // The Outcome radio group holds three options.
        assertEquals(3, ((ViewGroup) field(form, "Outcome", RadioButton.class).getParent()).getChildCount());
        // City's choices follow Country, and before any pick it lists two.
        assertEquals(2, field(form, "City", Spinner.class).getAdapter().getCount());   // Germany's cities
        // Follow-up notes starts with its block hidden.
        assertEquals(View.GONE, ((View) field(form, "Follow-up notes", EditText.class).getParent()).getVisibility());
        assertEquals("Items used", field(form, "Items used", Button.class).getText().toString());
    }

    // ---- 3. fill, save, send (offline: in 5) ----

    @Test
    public void aFilledFormIsStoredThenSentAndTheServerHoldsIt() throws Exception {
        ActivityForm form = openForm(login(), "Site Visit");
        click(form.findViewById(R.id.btnSaveForm));
        // Saving with required fields empty shows str66 and stores nothing.
        assertEquals(form.getString(R.string.str66), toast());   // required fields are empty
        assertTrue(database.getAllForm().isEmpty());
        fillSiteVisit(form, "visit.jpg");
        EditText visitors = field(form, "Visitors", EditText.class);
        // 75 is outside Visitors' range of 1 to 50, and moving focus away clears it.
        visitors.setText("75");
        visitors.requestFocus();
        field(form, "Rating", EditText.class).requestFocus();
        assertEquals("", visitors.getText().toString());   // out of 1..50
        visitors.setText("12");
        click(field(form, "Services", CheckBox.class));
        // Country 1, then City 1, are sent as "fr" and "lyon"; idling between them lets City's
        // list be rebuilt for the new country first.
        field(form, "Country", Spinner.class).setSelection(1);
        idle();
        field(form, "City", Spinner.class).setSelection(1);
        idle();

        click(form.findViewById(R.id.btnSaveForm));
        // The form is stored locally as not yet uploaded before any send.
        assertEquals(1, database.getUnUploadedForm().size());
        click(inDialog(R.id.btnSendForm));
        await(() -> database.getUnUploadedForm().isEmpty());

        FormServer.Submission sent = forms.submissions.get(0);
        // The photo value is the name the server stored the upload under, so the file went up
        // before the form; services is sent as a JSON array string.
        assertEquals(Arrays.asList("2", "102", "2024-05-03", "12", "done", "[\"repair\"]", "fr", "lyon", forms.uploadedFiles.get(0).storedName),
                Arrays.asList(sent.formId, sent.value("customer"), sent.value("visit-date"), sent.value("visitors"), sent.value("outcome"),
                        sent.value("services"), sent.value("country"), sent.value("city"), sent.value("photo")));
        // The result dialog's message begins with str62.
        assertTrue(((TextView) inDialog(R.id.tvMsg)).getText().toString().startsWith(form.getString(R.string.str62)));
    }

    // ---- 4. saved forms ----

    @Test
    public void savedFormsUploadViewEditAndDelete() throws Exception {
        ActivityHome home = login();
        ActivityForm form = openForm(home, "Customer");
        // While offline, each save offers to recreate the form, which starts a new ActivityForm;
        // after the loop three records are stored.
        online(false);
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            field(form, "Customer Name", EditText.class).setText(name);
            click(form.findViewById(R.id.btnSaveForm));
            click(inDialog(R.id.btnRecreateForm));
            form = next(form, ActivityForm.class);
        }
        online(true);
        openDrawerItem(home, 1);
        ActivityLocalData saved = next(home, ActivityLocalData.class);
        ListView list = saved.findViewById(R.id.lvLocalForms);
        assertEquals(3, list.getAdapter().getCount());

        // Uploading row 0 sends "Alpha", and the list drops the uploaded record.
        list.performItemClick(null, 0, 0);
        click(inDialog(R.id.btnUploadForm));
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Alpha", forms.submissions.get(0).value("customer-name"));
        assertEquals(saved.getString(R.string.str52), toast());

        list.performItemClick(null, 0, 0);
        // View reopens the stored record with an "Update" button; saving and choosing Not now
        // rewrites that record in place.
        click(inDialog(R.id.btnViewForm));
        ActivityForm edit = next(saved, ActivityForm.class);
        assertEquals("Update", text(edit, R.id.btnSaveForm));
        field(edit, "Customer Name", EditText.class).setText("Beta 2");
        click(edit.findViewById(R.id.btnSaveForm));
        click(inDialog(R.id.btnNotNow));
        assertEquals("Beta 2", database.getAllForm().get(0).form_json.get(0).inputValue);

        // Delete from the row dialog, once confirmed, leaves one record.
        list.performItemClick(null, 1, 1);
        click(inDialog(R.id.btnDeleteForm));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, database.getAllForm().size());

        long t = SystemClock.uptimeMillis();   // swipe row 0 to the left, pick its delete item
        // All three events share down time t while x moves 200, 100, 20 and y stays near 10, so
        // only a horizontal swipe is seen.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 12, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 12, 0));
        // The first ImageView in the revealed dialog is the delete item, and it also asks for
        // confirmation.
        click(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(database.getAllForm().isEmpty());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tvNoData).getVisibility());
        // Only the earlier upload reached the server; the edit and the deletes sent nothing.
        assertEquals(1, forms.submissions.size());
    }

    // ---- 5. sync ----

    @Test
    public void syncSendsFilesFirstThenThePendingFormsAndMarksThemUploaded() throws Exception {
        ActivityHome home = login();
        ActivityForm form = openForm(home, "Site Visit");
        online(false);
        fillSiteVisit(form, "lost.jpg");
        click(form.findViewById(R.id.btnSaveForm));
        // An offline save reports str61 and str73 joined by ". ".
        assertEquals(form.getString(R.string.str61) + ". " + form.getString(R.string.str73), ((TextView) inDialog(R.id.tvMsg)).getText().toString());
        click(inDialog(R.id.btnRecreateForm));
        form = next(form, ActivityForm.class);
        fillSiteVisit(form, "kept.jpg");
        click(form.findViewById(R.id.btnSaveForm));
        // Deleting lost.jpg after both saves leaves the first record's photo missing when the sync
        // runs.
        assertTrue(new File(form.getCacheDir(), "lost.jpg").delete());
        online(true);

        openDrawerItem(home, 2);
        ActivitySync sync = next(home, ActivitySync.class);
        // The info line counts the pending forms.
        assertEquals("2 " + sync.getString(R.string.str55), text(sync, R.id.tvInfo));
        click(sync.findViewById(R.id.btnSync));
        // The button is disabled as soon as the sync starts.
        assertFalse(sync.findViewById(R.id.btnSync).isEnabled());   // no second sync while this one is out
        await(() -> database.getUnUploadedForm().isEmpty());

        assertEquals(sync.getString(R.string.str56), text(sync, R.id.tvInfo));
        // The second-to-last request is the file upload, so files are sent before the forms.
        assertTrue(forms.requests.get(forms.requests.size() - 2).contains("uploadFiles"));
        // Only kept.jpg reached the server; the first form is still sent with an empty photo, and
        // the second carries the stored name.
        assertEquals("kept.jpg", forms.uploadedFiles.get(0).originalName);
        assertEquals("", forms.submissions.get(0).value("photo"));
        assertEquals(forms.uploadedFiles.get(0).storedName, forms.submissions.get(1).value("photo"));
        assertEquals("102", forms.submissions.get(1).value("customer"));
    }

    // ---- 6. and 7. sub-form, debug sync ----

    /** Fills a "Site Visit" with one sub-form entry (Gasket, 4) and stores it offline. */
    private ActivityHome saveVisitWithItems() throws Exception {
        ActivityHome home = login();
        ActivityForm form = openForm(home, "Site Visit");
        fillSiteVisit(form, null);
        click(field(form, "Items used", Button.class));
        ActivityLookupSubform sub = next(form, ActivityLookupSubform.class);
        // The sub-form's definition is fetched from the server, so the test waits for its two
        // field blocks.
        await(() -> ((ViewGroup) sub.findViewById(R.id.root_layout)).getChildCount() == 2);
        field(sub, "Item", EditText.class).setText("Gasket");
        field(sub, "Quantity", EditText.class).setText("4");
        click(sub.findViewById(R.id.btnSaveForm));
        // Saving the sub-form closes it and hands its values to the parent form.
        assertTrue(sub.isFinishing());
        // The parent is saved offline so that it stays stored and pending.
        online(false);
        click(form.findViewById(R.id.btnSaveForm));
        online(true);
        return home;
    }

    @Test
    public void aSubFormLoadsFromTheServerAndIsKeptWithTheParentForm() throws Exception {
        saveVisitWithItems();
        // The request log holds the exact fetch of form 3.
        assertTrue(forms.requests.contains("GET /services/app/Form/Get?Id=3"));
        // The sub-form's values are kept in the items field's formItemBeans, in field order.
        for (FormItemBean item : database.getAllForm().get(0).form_json) {
            if (item.name.equals("items")) {
                assertEquals("Gasket", item.formItemBeans.get(0).inputValue);
                assertEquals("4", item.formItemBeans.get(1).inputValue);
                return;
            }
        }
        fail("no sub-form field stored");
    }

    @Test
    public void debugSyncSendsEveryStoredFormWithItsSubFormAndShowsTheReply() throws Exception {
        ActivityHome home = saveVisitWithItems();
        openDrawerItem(home, 3);
        ActivitySync2 sync = next(home, ActivitySync2.class);
        assertEquals("1 Forms are ready to sync", text(sync, R.id.tvInfo));
        click(sync.findViewById(R.id.btnSync));
        // Waits until the server's reply JSON, with success true, appears on screen.
        await(() -> text(sync, R.id.tvInfo).contains("\"success\":true"));

        List<String> items = forms.submissions.get(0).data.get("items");
        assertEquals(1, items.size());
        // The sub-form is sent as JSON that carries its form id "3" and each value in an array
        // keyed by field name.
        assertTrue(items.get(0), items.get(0).contains("\"id\":\"3\"") && items.get(0).contains("{\"item\":[\"Gasket\"],\"quantity\":[\"4\"]}"));
        // The debug sync leaves the form pending.
        assertEquals(1, database.getUnUploadedForm().size());   // nothing marked uploaded
    }

    // ---- 8. saving again, checks at save, related and nested fields, position ----

    @Test
    public void aFormSavedAgainAfterEditIsOneRecordWithTheValueShown() throws Exception {
        // Adds a percentage field to form 1 before it is fetched.
        addToForm("1", "{\"type\": \"number\", \"label\": \"Discount\", \"name\": \"discount\", \"subtype\": \"percentage\"}");
        ActivityForm form = openForm(login(), "Customer");
        field(form, "Customer Name", EditText.class).setText("Acme");
        field(form, "Discount", EditText.class).setText("150");
        // The typed 150 is capped at 100 as it is entered.
        assertEquals("100", field(form, "Discount", EditText.class).getText().toString());
        click(form.findViewById(R.id.btnSaveForm));
        // Edit on the save dialog stays on the same form, and saving again updates that one
        // record.
        click(inDialog(R.id.btnEditForm));
        field(form, "Customer Name", EditText.class).setText("Acme Ltd");
        click(form.findViewById(R.id.btnSaveForm));
        click(inDialog(R.id.btnNotNow));

        assertEquals(1, database.getAllForm().size());
        DB_FormBean saved = database.getAllForm().get(0);
        assertEquals(Arrays.asList("Acme Ltd", "100"), Arrays.asList(item(saved, "customer-name").inputValue, item(saved, "discount").inputValue));
    }

    @Test
    public void saveChecksTheFieldStillTypedInAndKeepsNoUncheckedOrHiddenValue() throws Exception {
        // Index 9 of form 2's array is Country; Italy is added there with no cities.
        addToForm("2", "{\"label\": \"Italy\", \"value\": \"it\"}", 9, "values");   // a country with no cities
        ActivityForm form = openForm(login(), "Site Visit");
        fillSiteVisit(form, null);
        click(field(form, "Arrival", EditText.class));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date before 2000 is entered, and cancelling the time dialog that follows leaves
        // Arrival empty.
        date.updateDate(1999, 0, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowDialog.getLatestDialog().cancel();   // the time dialog
        idle();
        assertEquals("", field(form, "Arrival", EditText.class).getText().toString());   // before 2000, never checked
        field(form, "Country", Spinner.class).setSelection(1);
        idle();
        // Lyon is chosen under France, and then switching the country to Italy leaves City with no
        // choice.
        field(form, "City", Spinner.class).setSelection(1);   // Lyon
        idle();
        field(form, "Country", Spinner.class).setSelection(2);   // Italy
        idle();
        EditText rating = field(form, "Rating", EditText.class);
        // Rating still has focus when save is pressed; save checks it anyway and clears 12 as
        // above the range.
        rating.requestFocus();
        rating.setText("12");
        click(form.findViewById(R.id.btnSaveForm));
        assertEquals("", rating.getText().toString());   // above 10
        assertEquals(form.getString(R.string.str66), toast());   // no city
        assertTrue(database.getAllForm().isEmpty());
    }

    @Test
    public void aFormsDateDialogClosesWhenTheScreenIsRecreated() {
        // Builds the form straight from the static formBeanSelected with a one-field definition,
        // and a null db_formBean makes it a new fill.
        ActivityForm.formBeanSelected = new FormBean("Visit", "[{\"type\": \"date\", \"label\": \"Visit Date\", \"name\": \"visit-date\"}]", "", "", "", "", "", "9");
        ActivityForm.db_formBean = null;
        org.robolectric.android.controller.ActivityController<ActivityForm> screen = Robolectric.buildActivity(ActivityForm.class).setup();
        click(field(screen.get(), "Visit Date", EditText.class));
        // recreate destroys the activity, and the date dialog must close with it.
        screen.recreate();   // e.g. rotated
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSubFormKeepsItsValuesAfterANestedOneIsOpenedFromIt() throws Exception {
        // Adds to form 3 a nested sub-form field that points at form 1.
        addToForm("3", "{\"type\": \"subform\", \"label\": \"Supplier\", \"name\": \"supplier\", \"form\": \"1\"}");
        ActivityForm form = openForm(login(), "Site Visit");
        fillSiteVisit(form, null);
        click(field(form, "Items used", Button.class));
        ActivityLookupSubform sub = next(form, ActivityLookupSubform.class);
        // Form 3 now shows three blocks.
        await(() -> ((ViewGroup) sub.findViewById(R.id.root_layout)).getChildCount() == 3);
        field(sub, "Item", EditText.class).setText("Gasket");
        click(field(sub, "Supplier", Button.class));
        ActivityLookupSubform nested = next(sub, ActivityLookupSubform.class);
        // Form 1, opened as a nested sub-form, shows four blocks.
        await(() -> ((ViewGroup) nested.findViewById(R.id.root_layout)).getChildCount() == 4);
        // A definition whose json is an object rather than an array leaves the existing blocks as
        // they were.
        nested.parseLookupFormData(new FormBean("Customer", "{}", "", "", "", "", "", "1"));   // json not an array
        assertEquals(4, ((ViewGroup) nested.findViewById(R.id.root_layout)).getChildCount());
        // Finishing the nested form without saving returns to the sub-form with its values kept.
        nested.finish();
        click(sub.findViewById(R.id.btnSaveForm));
        online(false);
        click(form.findViewById(R.id.btnSaveForm));

        FormItemBean items = item(database.getAllForm().get(0), "items");
        // The parent's items field still holds the sub-form's values after the nested round trip.
        assertNotNull(items.formItemBeans);
        assertEquals("Gasket", items.formItemBeans.get(0).inputValue);
    }

    @Test
    public void homeKeepsAPositionWestOrSouthOfZero() throws Exception {
        // Sets a last known GPS fix with negative latitude and longitude; after login, home stores
        // both as strings with their signs kept.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-34.6);
        here.setLongitude(-58.4);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        login();
        assertEquals(Arrays.asList("-34.6", "-58.4"), Arrays.asList(prefs.get("user_lat", ""), prefs.get("user_lng", "")));
    }
}
