/*
 * Shows the stored user profile in a form, lets the user pick a new photo and crop it, and saves
 * the edited profile through sharedPrefsHelper. A new photo passes through three steps: the file
 * picker returns a path into imagePath, and runCropImage hands a FileProvider URI of it to UCrop.
 * The cropped output is then copied into a folder named after the app on external storage, and
 * that copy's path replaces imagePath. Saving checks five text fields and the gender choice, then
 * keeps imagePath if set or else the stored picture. Height is joined from the feet and inches
 * fields into one text, and both parts are also saved separately.
 */
package com.renvonor.bpcala;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.model.UserBean;
import com.renvonor.util.DATA;
import com.renvonor.util.DatePickerFragment;
import com.yalantis.ucrop.UCrop;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Edit profile activity class
 * Loads the saved user's profile information
 * such as name, profile pic, age, weight, gender etc. and saves the changes.
 */

public class ActivityEditProfile extends BaseActivity {

    LinearLayout layProPic;
    ImageView ivProfile;
    EditText etFullName, etDOB, etWeightKG, etAge, etHeightFt, etHeightIn;
    RadioGroup rgGender;
    RadioButton rbMale, rbFemale, rbOther;
    /**
     * The fields that must not be empty on save; the inches field is left out so it may stay
     * blank.
     */
    EditText[] editTexts;
    Button btnSaveProfile;

    /**
     * Passed to the picker as the current selection and rebuilt on every picker result.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Tells the picker's result apart from UCrop's in onActivityResult.
     */
    private static final int CUSTOM_REQUEST_CODE = 532;
    /**
     * Empty means no new photo was chosen. After a pick it holds the picked file's path, and after
     * a crop it holds the saved copy's path.
     */
    String imagePath = "";
    /**
     * Set to ivProfile just before picking; the cropped photo is shown in it.
     */
    ImageView ivPreviewImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit Profile");
        }
        layProPic = (LinearLayout) findViewById(R.id.layProPic);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        etFullName = (EditText) findViewById(R.id.etFullName);
        etDOB = (EditText) findViewById(R.id.etDOB);
        etHeightFt = (EditText) findViewById(R.id.etHeightFt);
        etHeightIn = (EditText) findViewById(R.id.etHeightIn);
        etWeightKG = (EditText) findViewById(R.id.etWeightKG);
        etAge = (EditText) findViewById(R.id.etAge);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        btnSaveProfile = (Button) findViewById(R.id.btnSaveProfile);


        editTexts = new EditText[]{etFullName, etDOB, etHeightFt, etWeightKG, etAge};

        // Gender text is matched ignoring case against the three labels; any other value leaves no
        // button checked.
        UserBean userBean = sharedPrefsHelper.getBPUser();

        etFullName.setText(userBean.fullName);
        etDOB.setText(userBean.dob);
        etHeightFt.setText(userBean.heightFt);
        etHeightIn.setText(userBean.heightIn);
        etWeightKG.setText(userBean.weight_);
        etAge.setText(userBean.age);

        if (userBean.gender.equalsIgnoreCase("Male"))
            rbMale.setChecked(true);
        else if (userBean.gender.equalsIgnoreCase("Female"))
            rbFemale.setChecked(true);
        else if (userBean.gender.equalsIgnoreCase("Other"))
            rbOther.setChecked(true);

        System.out.println("-- picture: " + userBean.picture);
        // The stored path becomes a content URI under the package name plus ".fileprovider" before
        // loading. Any exception, such as a path the provider does not cover, is printed, and the
        // view keeps its layout image.
        try {
            if (!userBean.picture.isEmpty()) {
                File photoFile = new File(userBean.picture);
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photoFile);
                DATA.loadImageFromURL(Uri.decode(imageUri.toString()), ivProfile, R.drawable.ic_default_user_squire);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        layProPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPreviewImg = ivProfile;
                onPickPhoto();
            }
        });

        etDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dateFragment = new DatePickerFragment(etDOB);
                dateFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });


        btnSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fullName = etFullName.getText().toString().trim();
                String dob = etDOB.getText().toString().trim();
                String height = getHeight();
                String weight = etWeightKG.getText().toString().trim();
                String age = etAge.getText().toString().trim();
                String gender = getGender();
                // A newly cropped photo wins; otherwise the stored picture path is kept, so saving
                // without picking does not lose it.
                String photo = "";
                if (!imagePath.isEmpty())
                    photo = imagePath;
                else
                    photo = sharedPrefsHelper.getBPUser().picture;

                String ft = etHeightFt.getText().toString().trim();
                String in = etHeightIn.getText().toString().trim();

                // Every required field is marked before any message shows; gender is checked only
                // once all five fields are filled.
                if (!emptyValidate()) {
                    customToast.showToast("Please make sure to fill the required fields", 0, 0);
                    return;
                } else if (gender.isEmpty()) {
                    customToast.showToast("Please select gender", 0, 0);
                    return;
                }

                UserBean _userBean = new UserBean(fullName, dob, height, weight, age, gender, photo, ft, in);
                sharedPrefsHelper.saveBPUser(_userBean);
                // Touching outside the dialog does not close it; its button closes the screen
                // after the profile is already saved.
                AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Your profile has been updated successfully.")
                        .setPositiveButton("Ok, Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }
        });

    }

    /**
     * Maps the checked button to its label; with nothing checked the id matches no case and "" is
     * returned, which the save handler rejects.
     */
    private String getGender() {
        String gender = "";
        switch (rgGender.getCheckedRadioButtonId()) {
            case R.id.rbFemale:
                gender = "Female";
                break;
            case R.id.rbMale:
                gender = "Male";
                break;
            case R.id.rbOther:
                gender = "Other";
                break;
        }
        return gender;
    }

    /**
     * Example: feet "5" and inches "7" give "5 ft, 7 in"; feet "5" with empty inches gives "5 ft".
     * Empty feet cannot reach saving, because emptyValidate blocks it.
     */
    private String getHeight() {
        String ft = etHeightFt.getText().toString().trim();
        String in = etHeightIn.getText().toString().trim();
        String height = "";
        height = ft + " ft";
        if (!in.isEmpty()) {
            height += ", " + in + " in";
        }
        return height;
    }

    /**
     * Checks every field instead of stopping at the first empty one, so all empty fields get an
     * error together and filled ones have old errors cleared.
     */
    private boolean emptyValidate() {
        boolean result = true;
        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i].getText().toString().trim().isEmpty()) {
                editTexts[i].setError("This field is required");
                result = false;
            } else
                editTexts[i].setError(null);
        }
        return result;
    }

    /**
     * Opens the picker for one image, camera allowed, videos and GIFs off; the chosen path comes
     * back in onActivityResult under CUSTOM_REQUEST_CODE.
     */
    public void onPickPhoto() {
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle(getResources().getString(R.string.str63))
                .enableVideoPicker(false)
                .enableCameraSupport(true)
                .showGifs(false)
                .showFolderView(false)
                .enableSelectAll(true)
                .enableImagePicker(true)
                .setCameraPlaceholder(R.drawable.custom_camera)
                .withOrientation(Orientation.PORTRAIT_ONLY)
                .pickPhoto(this, CUSTOM_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any picker result resets photoPaths first, so a cancelled pick clears the previous
        // selection and starts no crop.
        if (requestCode == CUSTOM_REQUEST_CODE) {
            photoPaths = new ArrayList<>();
            if (requestCode == CUSTOM_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                photoPaths = new ArrayList<>();
                photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA));
            }
            ArrayList<String> selectedFiles = new ArrayList<>();
            if (photoPaths != null)
                selectedFiles.addAll(photoPaths);

            System.out.println("--total files: " + selectedFiles.size());
            if (!selectedFiles.isEmpty()) {
                // Only the first path is used, matching the picker's limit of one.
                imagePath = selectedFiles.get(0);
                runCropImage();
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Result of the UCrop screen

            Uri resultUri = UCrop.getOutput(data);
            try {
                System.out.println("-- output file: " + resultUri.toString() + "  path: " + resultUri.getPath());
                if (resultUri == null) {
                    Toast.makeText(activity, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    imagePath = resultUri.getPath();
                    File source = new File(imagePath);
                    // mkdir creates only the last folder level. Each copy's file name carries the
                    // current time in milliseconds, so crops do not overwrite each other.
                    File picDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
                    if (!picDir.exists()) {
                        picDir.mkdir();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    imagePath = picDir + "/UserPic" + currentTimeMillis + ".jpg";
                    File destination = new File(imagePath);
                    // An IOException here jumps to the catch below, which resets imagePath.
                    copyFile(source, destination);
                    System.out.println("--package");

                    // The preview loads from the copy, not from UCrop's cache output.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", destination);
                    DATA.loadImageFromURL(Uri.decode(imageUri.toString()), ivPreviewImg, R.drawable.ic_default_user_squire);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was copied, so saving keeps the stored picture.
                imagePath = "";
                Toast.makeText(activity, "Cannot save cropped image", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every request code, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Creates missing parent folders and the destination file, then transfers in.size() bytes of
     * src starting at position 0. Opening the output stream truncates an existing dst. Both
     * channels are closed in finally, and any IOException reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {

        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(dst).getChannel();
            out.transferFrom(in, 0, in.size());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }

        }
    }

    /**
     * The crop output goes to the app cache under a millisecond-stamped name. The source is passed
     * as a FileProvider URI so UCrop can read it. Because start is called with this activity, the
     * result comes back to onActivityResult as UCrop.REQUEST_CROP.
     */
    private void runCropImage() {

        String destinationFileName = "Img" + System.currentTimeMillis() + ".jpg";
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(imagePath));
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop basisConfig = basisConfig(uCrop);

        UCrop advancedConfig = advancedConfig(basisConfig);

        advancedConfig.start(activity);
    }

    /**
     * Starts the crop frame at a 1:1 ratio.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {

        uCrop = uCrop.withAspectRatio(1, 1);

        return uCrop;
    }

    /**
     * Output is JPEG at quality 100, the bottom controls are hidden, and free-style cropping is
     * enabled on top of the 1:1 ratio from basisConfig.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);

        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);

        uCrop = uCrop.withOptions(options);

        return uCrop;
    }
}
