/*
 * Long-presses the first tile under Robolectric and checks the ringtone, notification, alarm and
 * contact-ringtone choices. Each choice must copy the sound to external storage, register it
 * through the content provider and set it, asking for write-settings access or a contact first
 * where needed. HostProvider answers for both the media store and contacts authorities and keeps
 * the last insert or update for the tests to read. Write-settings access is refused unless a test
 * allows it, and storage is mounted unless a test removes it.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Ringtone, notification, alarm and contact ringtone, from a long press on a tile. */
@RunWith(RobolectricTestRunner.class)
public class SetAsTest {
    private static final String SOUND = "01-Sound 01.mp3";
    private MainActivity activity;
    private ShadowActivity shadowActivity;

    /**
     * The host's media store and contacts: one contact, and the last entry inserted or updated.
     * (The host's own media store takes only paths under /storage, as a device's are.)
     */
    public static class HostProvider extends ContentProvider {
        /**
         * Static, so the two provider instances, one per authority, record into the same place and
         * the tests read the last write from either.
         */
        static Uri changedUri;
        static ContentValues changedValues;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has two values, so the projection must have exactly two columns, here a
            // contact's id and lookup key; every query gets this same row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "lookup7"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            changedUri = uri;
            changedValues = values;
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the values as an update does and returns the given URI with id 1 appended,
            // which is why the ringtone setting is expected to be changedUri plus /1.
            update(uri, values, null, null);
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startMainScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both authorities route to HostProvider, so media inserts and contact queries and updates
        // all land in it.
        Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        // Refused by default, so picking ringtone, notification or alarm shows the permission
        // dialog unless the test allows access first.
        allowWriteSettings(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        shadowActivity.clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowWriteSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Item indexes as the tests use them: 0 ringtone, 1 notification, 2 contact ringtone, 3 alarm.
     */
    private void longPressFirstTileAndPick(int item) {
        GridView grid = activity.findViewById(R.id.listView_songs);
        grid.getChildAt(0).findViewById(R.id.imageView_play_pause).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Where a chosen sound is expected to be copied: one folder per category under BirdSounds on
     * external storage.
     */
    private File copied(String folder) {
        return new File(Environment.getExternalStorageDirectory(), "BirdSounds/" + folder + "/" + SOUND);
    }

    /**
     * Null means the setting was never written.
     */
    private String defaultSound(String setting) {
        return Settings.System.getString(activity.getContentResolver(), setting);
    }

    @Test
    public void setsTheSoundAsRingtone() {
        allowWriteSettings(true);
        longPressFirstTileAndPick(0);

        File file = copied("Ringtone");
        assertTrue(file.length() > 0);
        assertEquals(file.getAbsolutePath(), HostProvider.changedValues.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Bird Sounds", HostProvider.changedValues.getAsString(MediaStore.Audio.Media.ARTIST));
        assertEquals(HostProvider.changedUri + "/1", defaultSound(Settings.System.RINGTONE));
        assertEquals("Set as Ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForWriteSettingsFirstThenSetsTheSameSound() {
        longPressFirstTileAndPick(3);
        // Without write-settings access the choice stops at a dialog, and nothing is set yet.
        assertNull(defaultSound(Settings.System.ALARM_ALERT));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_allow).performClick();
        ShadowActivity.IntentForResult settings = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for a result under code 102, and that result resumes the
        // pending choice.
        assertEquals(102, settings.requestCode);

        allowWriteSettings(true);
        // Once access is allowed, the returned result sets the alarm picked first, with no second
        // long press.
        shadowActivity.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(copied("Alarm").exists());
        assertTrue(defaultSound(Settings.System.ALARM_ALERT).startsWith("content://media/"));
        assertEquals("Set as Alarm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denyOrNoSdCardSetsNothing() {
        longPressFirstTileAndPick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_deny).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowActivity.getNextStartedActivity());
        assertNull(defaultSound(Settings.System.NOTIFICATION_SOUND));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Clears the remembered dialog, so a null latest dialog proves that the long press opened
        // none.
        ShadowAlertDialog.reset();
        GridView grid = activity.findViewById(R.id.listView_songs);
        grid.getChildAt(0).findViewById(R.id.imageView_play_pause).performLongClick();
        assertEquals("Please check your sdcard", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSoundThatCannotBeOpenedIsNotSet() {
        allowWriteSettings(true);
        GridView grid = activity.findViewById(R.id.listView_songs);
        ((SongListAdapter) grid.getAdapter()).saveToCategory("Ringtone", "missing.mp3");
        assertNull(defaultSound(Settings.System.RINGTONE));
        assertEquals("Can't set Ringtone, Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheSoundAsAContactsRingtone() {
        longPressFirstTileAndPick(2);
        // The contact item opens a picker for a result under code 100 instead of writing right
        // away.
        ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(100, picker.requestCode);

        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // The picked phone URI leads the app to query the contact, whose row gives id 7 and key
        // lookup7; the update then targets the lookup URI built from those.
        shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File file = copied("contact_ringtone");
        assertTrue(file.length() > 0);
        assertEquals(ContactsContract.Contacts.getLookupUri(7, "lookup7"), HostProvider.changedUri);
        assertEquals(file.getAbsolutePath(),
                HostProvider.changedValues.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Set as contact ringtone", ShadowToast.getTextOfLatestToast());
    }
}
