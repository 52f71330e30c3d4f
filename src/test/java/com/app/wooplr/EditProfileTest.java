/*
 * Drives the edit-profile screen, reached from the Me tab, through the photo flow and Save, and
 * checks what reaches the stub server and what the app shows afterwards. The photo path must run
 * in order: the permission request, the chooser dialog's gallery button, a picked content URI
 * served by the shadow content resolver, the crop activity's result fed back to the editor, and
 * then the upload service start. Each test gets a fresh server. The png and button helpers are
 * package-visible, so other tests can reuse them.
 */
package com.app.wooplr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.wooplr.activities.EditProfileActivity;
import com.app.wooplr.enums.CloudinaryKey;
import com.app.wooplr.services.NewImageUploadService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit profile. A gallery photo goes through the crop stand-in and the upload service to
 * the image host's stand-in; its public id, the name, about and links are saved on the server,
 * and the Me tab shows the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        // FileProvider keeps the roots it first read (this test's storage directories) in a static map
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void photoGoesToTheUploadAndProfileFieldsAreSavedOnTheServer() throws IOException {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "editProfile").performClick();
        Activity edit = AppRunner.settle(home);
        assertEquals(EditProfileActivity.class, edit.getClass());
        assertEquals("Asha", ((TextView) edit.findViewById(R.id.etFName)).getText().toString());

        // Change photo: the storage permission is asked for, the user grants it, then picks the gallery
        edit.findViewById(R.id.tvChangePhoto).performClick();
        // getNextStartedActivity removes the intent from the queue; the permission request appears
        // as a started activity whose action is ACTION_REQUEST_PERMISSIONS.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting in the shadow first means later permission checks inside the activity see the
        // grant; calling the callback alone would not change that state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The result is delivered by calling the callback directly, with one grant for each
        // permission in the same order as the array.
        edit.onRequestPermissionsResult(19, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Activity crop = galleryPictureToCrop(edit);
        // The user crops
        button(crop.getWindow().getDecorView(), "Crop").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen has set its result; receiveResult hands it back to the editor under the
        // crop's own intent, as the framework would when that screen returns.
        shadowOf(edit).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The cropped file goes to the upload service with the user-upload preset
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(NewImageUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(CloudinaryKey.USER_UPLOAD.getKey(), upload.getStringExtra("uploadType"));
        // Settling here lets the upload run and its reply reach the editor before Save, so the
        // saved profile can carry the image id checked below.
        AppRunner.settle(edit);

        ((TextView) edit.findViewById(R.id.etAbout)).setText("Kurtis and sarees from Jaipur");
        ((TextView) edit.findViewById(R.id.etInstagram)).setText("asha.styles");
        ((TextView) edit.findViewById(R.id.etBlog)).setText("https://asha.blog.example");
        // clickMenuItem calls the activity's options-item handling with the save item's id.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppRunner.settle(edit);

        Map<String, Object> stored = server.profileOf("5001");
        assertEquals("Asha", stored.get("fname"));
        assertEquals("Kurtis and sarees from Jaipur", stored.get("about"));
        assertEquals("asha.styles", stored.get("instagramHandle"));
        assertEquals("https://asha.blog.example", stored.get("blogUrl"));
        // The image id is generated by the upload, so only its presence is checked.
        assertNotNull(stored.get("image_pid"));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The profile cached in the app is updated as well, not only the server's copy.
        assertEquals("Kurtis and sarees from Jaipur", Global.getInstance().getProfile(edit).getAbout());

        // The Me tab's picture is the user's picture on the server: the photo as cropped and uploaded
        String pictureUrl = server.baseUrl() + "image?type=showImage&imageType=web&entityType=USER&entityId=5001";
        AppRunner.settle(home);
        // The controller's toString lists the image uri followed by a comma, so matching the
        // trailing comma keeps a longer URL with extra parameters from passing.
        assertTrue(((SimpleDraweeView) AppRunner.shown(home, R.id.ivUserImage)).getController().toString().contains("uri=" + pictureUrl + ","));
        // Byte-for-byte equality shows that the server serves exactly the file the service was
        // handed, read from the path in its imageUri extra.
        assertArrayEquals(Files.readAllBytes(Paths.get(upload.getStringExtra("imageUri"))), new URL(pictureUrl).openStream().readAllBytes());
    }

    /** A photo picked but whose crop is cancelled is no pending change: Save sends the profile and the screen closes. */
    @Test
    public void cancelledCropLeavesNoPendingPhotoAndSaveIsSent() throws IOException {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "editProfile").performClick();
        Activity edit = AppRunner.settle(home);

        // Storage is already allowed: Change photo offers the gallery, which hands back a picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.tvChangePhoto).performClick();
        Activity crop = galleryPictureToCrop(edit);
        // On the crop stand-in the user changes their mind
        button(crop.getWindow().getDecorView(), "Cancel").performClick();
        // Passes the cancelled crop's result back to the editor, so the editor sees the
        // cancellation before Save is pressed.
        UiTaps.returnResult(edit, crop);

        ((TextView) edit.findViewById(R.id.etAbout)).setText("Kurtis and sarees from Jaipur");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppRunner.settle(edit);

        assertEquals("Kurtis and sarees from Jaipur", server.profileOf("5001").get("about"));
        // No upload ran, so the server stored no image id.
        assertEquals(null, server.profileOf("5001").get("image_pid"));
        assertTrue(edit.isFinishing());
    }

    /**
     * Picks the gallery in the Change photo dialog; the gallery hands back a picture of its own, and
     * the crop stand-in opens on the copied picture, which is returned.
     */
    private Activity galleryPictureToCrop(Activity edit) throws IOException {
        // The gallery choice is the dialog's negative button. Idling the main looper runs the work
        // the click posted, so the pick intent is queued before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content URI works; registerInputStreamSupplier makes the shadow resolver serve the
        // generated PNG for it. The supplier builds a new ByteArrayInputStream on every call, so
        // each open starts at the first byte.
        Uri picture = Uri.parse("content://media/external/images/media/42");
        byte[] png = png(400, 300);
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // settle returns the activity now on top, which must be the crop screen.
        Activity crop = AppRunner.settle(edit);
        assertEquals(CropImageActivity.class, crop.getClass());
        return crop;
    }

    /** Without a first name, or with a blog link that is no URL, nothing is sent and the field says why. */
    @Test
    public void invalidFirstNameOrBlogLinkIsNotSent() {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "editProfile").performClick();
        Activity edit = AppRunner.settle(home);

        ((TextView) edit.findViewById(R.id.etFName)).setText("  ");
        ((TextView) edit.findViewById(R.id.etAbout)).setText("Never sent");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppRunner.settle(edit);
        assertEquals("Please enter a valid first name",
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) edit.findViewById(R.id.tilFName)).getError()));

        ((TextView) edit.findViewById(R.id.etFName)).setText("Asha");
        ((TextView) edit.findViewById(R.id.etBlog)).setText("not a link");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppRunner.settle(edit);
        assertEquals("Please enter a valid blog URL",
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) edit.findViewById(R.id.tilBlog)).getError()));

        // Both attempts left the screen open, and the server never got the about text, even though
        // it was typed before the first failed Save.
        assertFalse(edit.isFinishing());
        assertEquals(null, server.profileOf("5001").get("about"));
    }

    /**
     * Builds an in-memory PNG with ImageIO on the JVM. Columns left of width / 2 get one colour
     * and the rest another; at a width of 400, columns 0 to 199 take the first colour.
     */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xcc6633);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly. It returns null when
     * none matches, so a chained performClick throws. contentEquals compares against the
     * CharSequence directly, without calling toString on it.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
