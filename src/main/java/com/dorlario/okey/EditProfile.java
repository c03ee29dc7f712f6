/*
 * Lets the player rename themselves and choose a profile picture: either a bundled avatar bought
 * with coins, or a photo picked from the device and cropped. onCreate inflates the layout, applies
 * screen-scaled sizes and builds two avatar lists. AvatarAdapter shows them in a five-column grid,
 * and the radio group switches it between the male and female lists. A tap on a grid cell either
 * starts the pick-then-crop flow, whose results return through onActivityResult, or selects an
 * avatar, buys one or opens the coin store. The selected avatar's name is kept in GamePreferences
 * scavenge data and the encoded image through setProfileImage; the close button saves the name,
 * messages HomeScreen and finishes.
 */
package com.dorlario.okey;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import league.LeaguePrefs;

import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class EditProfile extends Activity {

    /**
     * Starts disabled; the edit checkbox toggles it, and its text becomes the saved user name when
     * the screen closes.
     */
    private EditText userNameField;
    /**
     * Fetched again whenever the keyboard is shown or hidden, so it only caches the system
     * service.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Source handed to cropImage when a result arrives with cameraCode.
     */
    Uri photoUri;
    /**
     * Assigned in setupViews; the gender listener and refreshGrid check it for null before use.
     */
    RecyclerView recyclerView;
    /**
     * Time of the last accepted close click, in elapsedRealtime milliseconds; a second click
     * within 500 ms of it is dropped.
     */
    long lastClickTime = 0;
    /**
     * Preference key for the list of cropped image paths; the list's size also numbers the next
     * crop file.
     */
    private final String galleryKey = "cameraGalleryAvatar";
    final int galleryCode = 1;
    /**
     * Request code that onActivityResult compares against before cropping photoUri.
     */
    final int cameraCode = 2;
    /**
     * Both lists are shared by reference with AvatarAdapter, so entries added in setupViews appear
     * in the grid. Index 0 of each list is the gallery cell.
     */
    ArrayList<AvatarItem> maleAvatars;
    ArrayList<AvatarItem> femaleAvatars;

    public EditProfile() {
        maleAvatars = new ArrayList<>();
        femaleAvatars = new ArrayList<>();
    }

    /**
     * Called after the adapter's mode changes, because every position now maps to a different
     * list; scrolling to 0 brings the gallery cell back into view.
     */
    private void refreshGrid() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Crops the picked image to a square in the app cache, capped at scaleWidth(50) on each side.
     * The file name uses the count of stored crops: with two saved paths the output is "cropped2",
     * so an earlier crop is not overwritten. The crop result comes back to onActivityResult.
     */
    private void cropImage(Uri sourceUri) {
        ArrayList<String> gallery = GamePreferences.getStringList(galleryKey);
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped" + gallery.size()));
        Crop.of(sourceUri, destinationUri).asSquare().withMaxSize(scaleWidth(50), scaleWidth(50)).start(this);
    }

    private void handleCropResult(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            final Uri resultUri = Crop.getOutput(data);
            String selectedAvatar = resultUri.getPath();

            if(selectedAvatar == null ) { return; }

            Log.d("CameraTag", "handleCrop: "+ selectedAvatar);

            // Appends the crop path to the stored list and saves it back, which raises the next
            // crop's file number by one.
            ArrayList<String> array = GamePreferences.getStringList(galleryKey);
            array.add(selectedAvatar);
            GamePreferences.putStringList(array, galleryKey);
            // The cropped file is stored as the profile image with false as the second argument;
            // grid avatars pass true.
            GamePreferences.setProfileImage(encodeImageBase64(selectedAvatar), false);
            // Clearing the stored avatar name means no grid item passes isCurrent, so no cell
            // shows the glow.
            GamePreferences.setScavengeData("");
            // A successful crop also saves the name and closes the screen; if the name field is
            // empty, it stops there with a toast.
            saveNameAndFinish();
        } else if (resultCode == 404) {
            Throwable error = Crop.getError(data);
            Toast.makeText(EditProfile.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the screen after applyLayoutSizes. It fills the avatar lists, builds the grid, and
     * attaches listeners for name editing, the gender switch and the close button.
     */
    private void setupViews() {
        maleAvatars.add(new AvatarItem("gallery_image", -1));
        femaleAvatars.add(new AvatarItem("gallery_image", -1));

        // Price tier rises by one every five avatars
        int[] prices = new int[]{0, 100, 250, 500, 1000, 1200, 1500};
        // Tier index into prices. The gallery entry already sits at index 0, so the first avatar
        // added is a_man_1.
        int index = 0;
        // Adds avatars while a drawable named a_man_N exists, N being the current list size. Sizes
        // 1 to 4 use prices[0] = 0. At size 5 the index rises, so a_man_5 to a_man_9 cost 100,
        // a_man_10 to a_man_14 cost 250, and so on. The loop relies on the drawables ending before
        // the index passes the last of the seven prices.
        while (getResources().getIdentifier("a_man_" + maleAvatars.size(), "drawable", getPackageName()) != 0) {
            if (maleAvatars.size() % 5 == 0) {
                index++;
            }

            maleAvatars.add(new AvatarItem("a_man_" + maleAvatars.size(), prices[index]));
            // Female entries are added in step with the male ones and numbered by the same count,
            // without checking that an a_female_N drawable exists.
            femaleAvatars.add(new AvatarItem("a_female_" + femaleAvatars.size(), prices[index]));
        }

        recyclerView = findViewById(R.id.mRecyclerView);
        final GridLayoutManager layoutManager = new GridLayoutManager(EditProfile.this, 5, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only vertical spacing is added between cells.
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleWidth(5);
                outRect.bottom = scaleWidth(5);
            }
        });
        // Mode 1 shows the male list first, matching rbutton1.
        RecyclerView.Adapter adapter = new AvatarAdapter(maleAvatars, femaleAvatars, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollBarSize(scaleWidth(5));

        this.userNameField = (EditText) findViewById(R.id.etUserName);
        this.userNameField.setText(GamePreferences.getUserName());
        // The name can only be typed after the edit checkbox is checked.
        this.userNameField.setEnabled(false);
        ((CheckBox) findViewById(R.id.btn_edit)).setChecked(false);
        this.userNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both editor actions act like a tap on the edit checkbox, which unchecks it when
                // the field is being edited; returning true consumes every action.
                if (actionId == 6 || actionId == 5) {
                    ((CheckBox) EditProfile.this.findViewById(R.id.btn_edit)).performClick();
                }
                return true;
            }
        });

        ((CheckBox) findViewById(R.id.btn_edit)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the field is enabled, the cursor goes to the end of the name and
                // the keyboard opens. When unchecked, the field is disabled again and the typed
                // text stays in place to be saved on close.
                if (isChecked) {
                    EditProfile.this.userNameField.setEnabled(true);
                    EditProfile.this.userNameField.requestFocus();
                    EditProfile.this.userNameField.setSelection(EditProfile.this.userNameField.length());
                    EditProfile.this.inputMethodManager = (InputMethodManager) EditProfile.this.getSystemService("input_method");
                    EditProfile.this.inputMethodManager.showSoftInput(EditProfile.this.userNameField, 0);
                    return;
                }
                EditProfile.this.userNameField.setEnabled(false);
                EditProfile.this.hideKeyboard();
            }
        });

        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.ID_4);
                // Any other checked id is ignored.
                if (checkedId == R.id.rbutton1 && recyclerView != null && recyclerView.getAdapter() != null) {
                    ((AvatarAdapter) recyclerView.getAdapter()).setMode(1);
                    refreshGrid();
                } else if (checkedId == R.id.rbutton2 && recyclerView != null && recyclerView.getAdapter() != null) {
                    ((AvatarAdapter) recyclerView.getAdapter()).setMode(2);
                    refreshGrid();
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 500 ms of the last accepted one are dropped, so a double tap saves
                // and finishes only once.
                if (SystemClock.elapsedRealtime() - lastClickTime <= 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(EditProfile.this).playSound(SoundManager.ID_4);
                saveNameAndFinish();
            }
        });
    }

    /**
     * Sizes the views from the screen width through scaleWidth, and derives other widths and
     * margins from a height so each drawable keeps its aspect ratio.
     */
    private void applyLayoutSizes() {

        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
        topLayoutParams.height = scaleWidth(344);
        // Width keeps the 565:344 ratio of the top panel: a height of 344 px gives a width of 565
        // px and a top padding of 10 px.
        topLayoutParams.width = (topLayoutParams.height * 565) / 344;

        int padding_topContainer = (topLayoutParams.height * 10) / 344;
        findViewById(R.id.lin_top).setPadding(0,padding_topContainer,0,0);

        TextView txtTitle = findViewById(R.id.tv_title);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        txtTitle.setTypeface(GamePreferences.fontPrimary);

        TextView txt_UserName = findViewById(R.id.tv_username_text);
        txt_UserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
        txt_UserName.setTypeface(GamePreferences.fontPrimary);

        // Side margins of 40, a top margin of 5 and a bottom margin of 35 scaled units around the
        // main panel.
        int margin_17 = scaleWidth(40);
        int margin_45 = scaleWidth(5);
        int margin_40 = scaleWidth(35);

        LinearLayout.LayoutParams lp_main = (LinearLayout.LayoutParams) findViewById(R.id.lin_main).getLayoutParams();
        lp_main.setMargins(margin_17, margin_45, margin_17, margin_40);

        LinearLayout.LayoutParams lp_user_details = (LinearLayout.LayoutParams) findViewById(R.id.lin_user_details).getLayoutParams();
        lp_user_details.height = scaleWidth(34);
        // Width is 320/34 of the height and the left margin 10/34 of it; a height of 34 px gives
        // 320 px wide with a 10 px margin.
        lp_user_details.width = (lp_user_details.height *320) / 34;
        lp_user_details.leftMargin = (lp_user_details.height * 10)/34;

        // padding_Right_5 (5/34 of the height) is passed as the left padding and padding_left_2
        // (1/34) as the right. Integer division makes the latter 0 for any height under 34 px.
        int padding_Right_5 = (lp_user_details.height * 5)/34;
        int padding_left_2 = (lp_user_details.height * 1)/34;

        findViewById(R.id.lin_user_details).setPadding(padding_Right_5, 0, padding_left_2, 0);

        TextView etUserName = findViewById(R.id.etUserName);
        // This horizontal padding scales with the screen height, unlike the other sizes here.
        Integer padding = scaleHeight(10);
        etUserName.setPadding(padding, 0, padding, 0);
        etUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        etUserName.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams lp_btn_edit = (LinearLayout.LayoutParams) findViewById(R.id.btn_edit).getLayoutParams();
        lp_btn_edit.height = scaleWidth(31);
        lp_btn_edit.width = (lp_btn_edit.height * 29) / 31;

        TextView tv_desc = findViewById(R.id.tv_desc);
        LinearLayout.LayoutParams lp_Desc = (LinearLayout.LayoutParams) tv_desc.getLayoutParams();
        lp_Desc.topMargin = lp_Desc.bottomMargin = scaleWidth(5);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        tv_desc.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams lp_bottom = (LinearLayout.LayoutParams) findViewById(R.id.lin_bottom).getLayoutParams();
        lp_bottom.height = scaleWidth(164);
        lp_bottom.width = (lp_bottom.height * 481) / 164;

        FrameLayout.LayoutParams lp_center = (FrameLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams();
        lp_center.topMargin = scaleWidth(35);

        FrameLayout.LayoutParams lp_radioGroup = (FrameLayout.LayoutParams) findViewById(R.id.radioGroup).getLayoutParams();
        lp_radioGroup.height = scaleWidth(38);


        TextView rbutton1 = findViewById(R.id.rbutton1);
        rbutton1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(20));
        rbutton1.setTypeface(GamePreferences.fontPrimary);


        TextView rbutton2 = findViewById(R.id.rbutton2);
        rbutton2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(20));
        rbutton2.setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams lp_iv_close = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
        lp_iv_close.height = scaleWidth(45);
        lp_iv_close.width = scaleWidth(45);
        // Margins are derived from the button's own width: at 45 px wide it sits 275 px from the
        // left and 155 px from the bottom.
        lp_iv_close.leftMargin = (lp_iv_close.width * 275) / 45;
        lp_iv_close.bottomMargin = (lp_iv_close.width * 155) / 45;

    }

    /**
     * Saves and closes only when the name field holds at least one character; otherwise it shows
     * the enter-name toast and stays open. HomeScreen gets message 34 only while the "lPlace"
     * league preference is false, and message 25 every time.
     */
    void saveNameAndFinish() {
        String newUserName = this.userNameField.getText().toString();
        if (newUserName.length() > 0) {
            hideKeyboard();
            GamePreferences.setUserName(newUserName);
            if (!LeaguePrefs.getInstance().getBooleanPref("lPlace")) {
                notifyHomeUpdated();
            }
            notifyHomeRefresh();
            finish();
            // The exit animation is set right after finish so it replaces the default transition.
            overridePendingTransition(0, R.anim.out_updownanim);
            return;
        }
        Toast.makeText(this, getResources().getString(R.string._TextEnterName), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts message 34 to HomeScreen's static handler. Any exception, including one from a null
     * handler, is printed and ignored, so closing still goes ahead.
     */
    void notifyHomeUpdated() {
        try {
            Message msg = new Message();
            msg.what = 34;
            HomeScreen.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as notifyHomeUpdated, but posts message 25.
     */
    void notifyHomeRefresh() {
        try {
            Message msg = new Message();
            msg.what = 25;
            HomeScreen.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one of the two avatar lists: mode 1 picks the male list, any other value the female
     * list. Cells are sized on each bind. A click, debounced separately from the close button,
     * decides between picking a photo, selecting, buying or opening the store.
     */
    class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {
        int mode;
        long lastClickTime = 0;
        ArrayList<AvatarItem> maleItems;
        ArrayList<AvatarItem> femaleItems;
        /**
         * Scratch fields reused within each bind; they carry no state from one bind to the next.
         */
        LinearLayout.LayoutParams linearParams;
        FrameLayout.LayoutParams frameParams;
        int padding;

        public AvatarAdapter(ArrayList<AvatarItem> maleData, ArrayList<AvatarItem> femaleData, int adapterMode) {
            maleItems = maleData;
            femaleItems = femaleData;
            mode = adapterMode;
        }

        /**
         * Mode 1 reads the male list and every other mode the female list; position must be below
         * that list's size.
         */
        final AvatarItem getItem(int position) {
            if (mode == 1) {
                return maleItems.get(position);
            }
            return femaleItems.get(position);
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editprofile, parent, false));
        }

        public void setMode(int newMode) {
            mode = newMode;
        }

        @Override
        public int getItemCount() {
            // Counts the same lists getItem reads; femaleAvatars is the list passed in as
            // femaleData.
            return mode == 1 ? maleItems.size() : femaleAvatars.size();
        }

        /**
         * Decodes a bundled drawable at full size and returns it as a JPEG at quality 100,
         * Base64-encoded with default flags, which insert line breaks.
         */
        String encodeResourceBase64(int imageResId) {
            Bitmap image = BitmapFactory.decodeResource(getResources(), imageResId);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, 0);
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, final int position) {

            frameParams =  (FrameLayout.LayoutParams) holder.frameView.getLayoutParams();
            // Cells are 90 units square. The avatar image is 66 units with 4/66 padding, so a 66
            // px image gets 4 px on each side.
            frameParams.width = scaleWidth(90);
            frameParams.height = frameParams.width;

            frameParams =  (FrameLayout.LayoutParams) holder.glowView.getLayoutParams();
            frameParams.bottomMargin = scaleWidth(9);

            linearParams = (LinearLayout.LayoutParams) holder.avatarImage.getLayoutParams();
            linearParams.width = scaleWidth(66);
            linearParams.height = linearParams.width;
            padding = (linearParams.height * 4)/66;
            holder.avatarImage.setPadding(padding, padding, padding, padding);

            linearParams = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
            linearParams.height = scaleWidth(19);
            linearParams.width = (linearParams.height * 60)/19;
            // The negative top margin, -10/19 of the height, pulls the price bar up over the
            // bottom of the avatar; at 19 px that is -10 px.
            linearParams.topMargin = (linearParams.height * (-10))/19;

            linearParams = (LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams();
            linearParams.width = scaleWidth(13);
            linearParams.height = linearParams.width;
            // The right margin is 2/19 of the icon size, so a 13 px icon gets 26 / 19 = 1 px.
            linearParams.rightMargin = (linearParams.height * 2)/19;

            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(10));
            holder.priceText.setTypeface(GamePreferences.fontPrimary);



            holder.avatarImage.setImageResource(getItem(position).getImageResId());
            // The glow marks the avatar whose name equals the stored selection.
            if (getItem(position).isCurrent()) {
                holder.glowView.setVisibility(View.VISIBLE);
            } else {
                holder.glowView.setVisibility(View.GONE);
            }

            // Cell 0 is the gallery entry in both lists and shows the gallery label instead of a
            // price. Avatars priced 0 or already bought show the free label; the rest show the
            // formatted coin price next to the coin icon.
            if (position == 0) {
                holder.coinIcon.setVisibility(View.GONE);
                holder.priceText.setText(getResources().getString(R.string.ep_gallery));
            } else if (getItem(position).isFree() || getItem(position).isUnlocked()) {
                holder.coinIcon.setVisibility(View.GONE);
                holder.priceText.setText(getResources().getString(R.string.ep_free));
            } else {
                holder.coinIcon.setVisibility(View.VISIBLE);
                holder.priceText.setText(FormatUtils.formatNumber(true, getItem(position).getPrice()));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 500 ms debounce as the close button, but with the adapter's own
                    // timestamp.
                    if (SystemClock.elapsedRealtime() - lastClickTime <= 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(EditProfile.this).playSound(SoundManager.ID_4);
                    // For the gallery cell with permission, opens the image picker, whose result
                    // reaches onActivityResult. Without permission, it requests it with code 1112,
                    // and onRequestPermissionsResult opens the picker once it is granted.
                    if (position == 0) {
                        if (!checkStoragePermission()) {
                            ActivityCompat.requestPermissions(EditProfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
                        } else {
                            Crop.pickImage(EditProfile.this);
                        }
                    } else if (!GamePreferences.getScavengeData().equals(getItem(position).getName())) {
                        // For an owned avatar, stores its image and name as the selection, then
                        // rebinds so the glow moves.
                        if (getItem(position).isUnlocked()) {
                            Toast.makeText(EditProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                            GamePreferences.setProfileImage(encodeResourceBase64(getItem(position).getImageResId()), true);
                            GamePreferences.setScavengeData(getItem(position).getName());
                            notifyDataSetChanged();
                        } else if (GamePreferences.getThresholdScore() >= getItem(position).getPrice()) {
                            getItem(position).unlock();
                            Toast.makeText(EditProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                            GamePreferences.setProfileImage(encodeResourceBase64(getItem(position).getImageResId()), true);
                            notifyDataSetChanged();
                        } else {
                            // Not enough coins: offer converting diamonds first, else open the coin store
                            int coins = ScreenSize.toDiamonds(getItem(position).getPrice());
                            if (coins > 0) {
                                new CoinsConverterDialog(EditProfile.this).setDiamonds(coins).setDismissListener(new DialogCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Runs when the converter dialog reports completion. The
                                        // balance is read again because converting may have raised
                                        // it; the purchase is then retried once, or the coin store
                                        // is opened.
                                        long coinsNow = GamePreferences.getThresholdScore();
                                        if (coinsNow >= getItem(position).getPrice()) {
                                            Toast.makeText(EditProfile.this, getResources().getString(R.string.ep_avatarSelection), Toast.LENGTH_SHORT).show();
                                            getItem(position).unlock();
                                            GamePreferences.setProfileImage(encodeResourceBase64(getItem(position).getImageResId()), true);
                                            notifyDataSetChanged();
                                        } else {
                                            startActivity(new Intent(getApplicationContext(), SuperMarket.class).putExtra("IsCoinsStore", true));
                                            overridePendingTransition(R.anim.outfromleft, 0);
                                        }
                                    }
                                });
                            } else {
                                // With no diamonds to offer, goes straight to the coin store.
                                startActivity(new Intent(getApplicationContext(), SuperMarket.class).putExtra("IsCoinsStore", true));
                                overridePendingTransition(R.anim.outfromleft, 0);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Holds the cell's views, looked up once for each inflated item_editprofile layout.
         */
        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarImage;
            ImageView coinIcon;
            TextView priceText;
            FrameLayout frameView;
            ImageView glowView;
            LinearLayout bottomLayout;

            public AvatarViewHolder(View itemView) {
                super(itemView);
                this.avatarImage = (ImageView) itemView.findViewById(R.id.ivUserProfile);
                this.bottomLayout = (LinearLayout) itemView.findViewById(R.id.lin_bottom);
                priceText = (TextView) itemView.findViewById(R.id.tv_coin_value);
                coinIcon = (ImageView) itemView.findViewById(R.id.iv_coin);
                frameView = itemView.findViewById(R.id.frm_main);
                glowView = itemView.findViewById(R.id.iv_glow);
            }
        }
    }

    /**
     * A grid entry: a drawable name and a coin price. Owned and selected state are read from
     * GamePreferences on every call rather than cached.
     */
    class AvatarItem {
        private String name;
        private long price;

        public AvatarItem(String imageName, long price) {
            name = imageName;
            this.price = price;
        }

        public boolean isCurrent() {
            // Selected when the name equals the stored scavenge data, which click handling sets to
            // the chosen avatar's name.
            return name.equals(GamePreferences.getScavengeData());
        }

        public long getPrice() {
            return price;
        }

        public int getImageResId() {
            // Resolves the drawable by name on each call; a name with no drawable gives 0.
            return getResources().getIdentifier(name, "drawable", getPackageName());
        }

        public boolean isFree() {
            return price == 0;
        }

        public boolean isUnlocked() {
            // Ownership is a per-name boolean flag in GamePreferences.
            return GamePreferences.isFlagByKey(name);
        }

        public String getName() {
            return name;
        }

        /**
         * Returns early when already owned, so a second call never charges twice. Otherwise it
         * writes getThresholdScore minus the price back through updateLeagueScore, sets the owned
         * flag and makes this avatar the selection. It does not check the balance, so callers
         * compare it first.
         */
        public void unlock() {
            if (isUnlocked()) return;
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - price);
            GamePreferences.setFlagByKey(name, true);
            GamePreferences.setScavengeData(name);
        }
    }

    /**
     * Loads the image file at imagePath, scales it to 250 by 250 pixels without filtering, and
     * compresses it as a JPEG at quality 30. The bytes are returned Base64-encoded with default
     * flags. The cast requires the created drawable to be a BitmapDrawable.
     */
    public String encodeImageBase64(String imagePath) {
        Bitmap originalBitmap = ((BitmapDrawable) Drawable.createFromPath(imagePath)).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, 250, 250, false);
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Base64.encodeToString(byteArray, 0);
        return Base64.encodeToString(byteArray, 0);
    }

    /**
     * Multiplies a design size by the screen width before dividing by
     * ScreenUtils.getDensityScale(), so integer division drops only the final fraction.
     */
    int scaleWidth(int size) {
        return (ScreenSize.screenWidth * size) / ScreenUtils.getDensityScale();
    }

    /**
     * Scales by the screen height over 640: on a 720 px-high screen, 10 becomes 7200 / 640 = 11.
     */
    int scaleHeight(int size) {
        return (ScreenSize.screenHeight * size) / 640;
    }

    /**
     * Fetches the service again, then hides the keyboard attached to the name field's window.
     */
    public void hideKeyboard() {
        inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);
    }

    // Requests the storage permission when it is missing
    public boolean checkStoragePermission() {
        // Only API 23 to 32 check the storage permission at run time; other levels return true at
        // once. 0 is PackageManager.PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                return true;
            }
            // Returns false after asking; the outcome arrives in onRequestPermissionsResult with
            // code 1112.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results equal to -1 go further.
        if (resultCode != -1) {
            return;
        }
        // 9162: image picked, 6709: crop finished
        if (requestCode == 9162) {
            // The picked content Uri is cropped next, and the crop's result comes back to this
            // same method.
            Uri pickedUri = data.getData();
            cropImage(pickedUri);

        } else if (requestCode == 6709) {
            handleCropResult(resultCode, data);
        } else if (requestCode == cameraCode) {
            cropImage(photoUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 an extra style is applied to the theme, before super.onCreate.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before applyLayoutSizes and setupViews, which look up its views.
        setContentView(R.layout.layout_editprofile);
        setupFullscreen();
        applyLayoutSizes();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A 0 in grantResults means granted, and the picker then opens straight away.
        if (requestCode == 1112 && grantResults.length > 0 && grantResults[0] == 0) {
            Crop.pickImage(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        // Stores this activity in a static field of ScreenSize each time it returns to the front.
        ScreenSize.currentActivity = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same system UI flags as setupFullscreen each time the window regains
        // focus, and on API 28 and up sets cutout mode 2.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
    }

    public void setupFullscreen() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decor = getWindow().getDecorView();
            // Whenever the system reports a visibility value with bit value 4 cleared, the flags
            // and cutout mode are set again.
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & 4) == 0) {
                        decor.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
        getWindow().setSoftInputMode(3);
    }

    // Back is disabled; the close button saves and leaves
    @Override
    public void onBackPressed() {
    }

}
