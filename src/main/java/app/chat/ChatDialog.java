package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.kind.CircularIndex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlario.okey.Multiplayer;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Objects;

import tg777.casino.R;

import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class ChatDialog extends Dialog implements View.OnFocusChangeListener {

    private Activity activity;
    private RecyclerView chatRecycler;
    private ChatListener listener;
    private EditText inputField;
    private MessageAdapter messageAdapter;
    private ArrayList<ChatMessage> messages;
    private int unreadCount;
    private InputMethodManager inputMethodManager;
    private TextView badgeView;

    public ChatDialog(Activity activity, TextView badgeView, ChatListener listener) {
        super(activity, R.style.Transparent11);
        this.activity = activity;
        this.listener = listener;
        this.badgeView = badgeView;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_chat);
        setCancelable(false);


        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        }

        initViews();


        applyFullscreen();


        updateBadge(0);
        loadTempletList();
        loadEmojis();
    }

    private void updateBadge(int count) {
        unreadCount = count;
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }



    private void initViews() {
        ((LinearLayout.LayoutParams) findViewById(R.id.frm_top).getLayoutParams()).height = scaledHeight(55);
        ((TextView) findViewById(R.id.tv_chat)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledHeight(35));
        ((TextView) findViewById(R.id.tv_chat)).setTypeface(GamePreferences.fontPrimary);

        int chatcloworlayoutheight=scaledHeight(45);
        FrameLayout.LayoutParams lpClose = (FrameLayout.LayoutParams) findViewById(R.id.iv_chat_close).getLayoutParams();
        lpClose.height = lpClose.width = chatcloworlayoutheight;
        lpClose.topMargin = lpClose.rightMargin = chatcloworlayoutheight * 5 / 45;


        LinearLayout.LayoutParams flTemplets = (LinearLayout.LayoutParams) findViewById(R.id.frm_templets).getLayoutParams();
        flTemplets.width = scaledWidth(200);
        int margin = scaledHeight(10);
        flTemplets.rightMargin = flTemplets.topMargin = flTemplets.leftMargin = flTemplets.bottomMargin = margin;

        FrameLayout.LayoutParams flCenter = (FrameLayout.LayoutParams) findViewById(R.id.frm_center).getLayoutParams();

        flCenter.topMargin = scaledHeight(20);

        findViewById(R.id.frm_center).setPadding(0, scaledHeight(10), 0, 0);

        FrameLayout.LayoutParams rGroup = (FrameLayout.LayoutParams) findViewById(R.id.radioGroup).getLayoutParams();
        rGroup.height = scaledHeight(32);

        int padding = scaledHeight(5);
        findViewById(R.id.templet_recyclerview).setPadding(padding, padding, padding, padding);
        findViewById(R.id.emoji_recyclerview).setPadding(padding, padding, padding, padding);


        ((TextView) findViewById(R.id.rbutton1)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledHeight(16));
        ((TextView) findViewById(R.id.rbutton1)).setTypeface(GamePreferences.fontPrimary);
        ((TextView) findViewById(R.id.rbutton2)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledHeight(16));
        ((TextView) findViewById(R.id.rbutton2)).setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams llc = (LinearLayout.LayoutParams) findViewById(R.id.lin_chat).getLayoutParams();
        llc.rightMargin = llc.topMargin = llc.leftMargin = llc.bottomMargin = scaledHeight(10);

        chatRecycler = findViewById(R.id.chat_recyclerview);
        LinearLayout.LayoutParams rLinear = (LinearLayout.LayoutParams) chatRecycler.getLayoutParams();
        rLinear.topMargin = scaledHeight(10);

        padding = scaledHeight(5);
        findViewById(R.id.chat_recyclerview).setPadding(padding, padding, padding, padding);



        LinearLayout.LayoutParams llEditText = (LinearLayout.LayoutParams) findViewById(R.id.lin_edittext).getLayoutParams();
        llEditText.bottomMargin = scaledHeight(10);
        llEditText.leftMargin = scaledWidth(5);

        LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) findViewById(R.id.send_btn).getLayoutParams();
        slp.width = scaledWidth(57);
        slp.leftMargin = scaledWidth(5);
        slp.rightMargin = scaledWidth(10);

        messages = new ArrayList<>();

        inputField = findViewById(R.id.chat_ed);
        inputField.setOnFocusChangeListener(this);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(inputField, 0);

        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_CLICK);
                String text = inputField.getText().toString().trim();
                if (text.length() > 0) {
                    inputField.setText("");
                    inputField.clearFocus();
                    if (inputMethodManager != null)
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (listener != null)
                        listener.onTextSent(text);
                    close();
                }
            }
        });

        findViewById(R.id.iv_chat_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_CLICK);
                close();
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || !event.isShiftPressed()) {
                        findViewById(R.id.send_btn).performClick();
                    }
                }
                return handled;
            }
        });

        findViewById(R.id.rbutton1).performClick();
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rbutton1) {
                    if (((RecyclerView) findViewById(R.id.emoji_recyclerview)).getAdapter() != null) {
                        ((RecyclerView) findViewById(R.id.emoji_recyclerview)).scrollToPosition(0);
                        ((RecyclerView) findViewById(R.id.emoji_recyclerview)).setVisibility(View.VISIBLE);
                        ((RecyclerView) findViewById(R.id.templet_recyclerview)).setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.rbutton2) {
                    if (((RecyclerView) findViewById(R.id.templet_recyclerview)).getAdapter() != null) {
                        ((RecyclerView) findViewById(R.id.templet_recyclerview)).scrollToPosition(0);
                        ((RecyclerView) findViewById(R.id.templet_recyclerview)).setVisibility(View.VISIBLE);
                        ((RecyclerView) findViewById(R.id.emoji_recyclerview)).setVisibility(View.GONE);
                    }
                }
            }
        });

        chatRecycler.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(messages);
        chatRecycler.setAdapter(messageAdapter);
    }

    // ================= FULLSCREEN =================

    private void applyFullscreen() {
        // KitKat (API 19) - immersive mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );

            // Handle visibility changes
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    );

                    // API 28+ additional handling
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        getWindow().getAttributes().layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
        }

        // API 28+ (Pie) display cutout mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }


    void loadTempletList() {
        String[]  templets = activity.getResources().getStringArray(R.array.TempletsStrings);
        RecyclerView rv=findViewById(R.id.templet_recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        rv.setAdapter(new TempletAdapter(templets));
    }

    public class TempletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String[] templets;

        TempletAdapter(String[] msgs) {
            this.templets = msgs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_chat_templets, parent, false);
            return new TempletHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TempletHolder holderMessage = (TempletHolder) holder;

            LinearLayout.LayoutParams llTemplet = (LinearLayout.LayoutParams) holderMessage.templetText.getLayoutParams();
            llTemplet.width = scaledWidth(190);
            llTemplet.topMargin = scaledHeight(10);

            holderMessage.templetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledWidth(14));
            holderMessage.templetText.setTypeface(GamePreferences.fontPrimary);

            holderMessage.templetText.setText(templets[position]);


            holderMessage.templetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTextSent(templets[position]);
                    close();
                }
            });
        }

        @Override
        public int getItemCount() {
            return templets.length;
        }

        class TempletHolder extends RecyclerView.ViewHolder {
            TextView templetText;

            TempletHolder(View itemView) {
                super(itemView);
                templetText = itemView.findViewById(R.id.tv_chat_templet);
            }
        }
    }


    public void close() {
        if(isShowing())
        dismiss();
        if (listener != null)
            listener.onClosed();
    }

    void loadEmojis() {
        // Collect emoji_1, emoji_2, ... until no such drawable exists
        ArrayList<String> l = new ArrayList<>();
        int resId = 0;
        while (true) {
            resId = activity.getResources().getIdentifier("emoji_" + (l.size() + 1), "drawable", activity.getPackageName());
            if (resId != 0) {
                l.add("emoji_" + (l.size() + 1));
            } else break;

        }
        ((RecyclerView) findViewById(R.id.emoji_recyclerview)).setLayoutManager(new GridLayoutManager(activity, 4,
                RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.emoji_recyclerview)).addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = scaledHeight(4);
                    outRect.bottom = scaledHeight(4);
                }
            });
        ((RecyclerView) findViewById(R.id.emoji_recyclerview)).setAdapter(new EmojiAdapter(l));
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

        ArrayList<String> emojiNames;
        FrameLayout.LayoutParams flp;

        public EmojiAdapter(ArrayList<String> emojiNames) {
            this.emojiNames = emojiNames;
        }

        @Override
        public int getItemCount() {
            return emojiNames.size();
        }

        @Override
        public EmojiAdapter.EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animated_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(EmojiAdapter.EmojiHolder holder, final int position) {

            flp = (FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.frm_main).getLayoutParams();
            flp.height = flp.width = scaledHeight(45);

            holder.emojiImage.setPadding(scaledHeight(5), scaledHeight(5), scaledHeight(5), scaledHeight(5));

            holder.emojiImage.setImageResource(activity.getResources().getIdentifier(emojiNames.get(position),
                    "drawable", activity.getPackageName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEmojiSelected(emojiNames.get(position));
                    close();

                }
            });
        }

        public class EmojiHolder extends RecyclerView.ViewHolder {

            FrameLayout frame;
            ImageView emojiImage;

            public EmojiHolder(View itemView) {
                super(itemView);
                frame = itemView.findViewById(R.id.frm_main);
                emojiImage = itemView.findViewById(R.id.iv_emojiThumb);
            }
        }
    }

    public void scrollToLatest() {
        if (isShowing())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.notifyDataSetChanged();
                    messageAdapter.scrollToItem(messageAdapter.getItemCount() - 1);
                }
            });
    }

    public void open() {
        updateBadge(0);
        if (activity != null) {
            if (!activity.isFinishing() && !isShowing()) {
                if (getWindow() != null)
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();

                inputField.clearFocus();
                if (getWindow() != null) {
                    getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility()
                    );
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                scrollToLatest();
            }
        } else show();
    }

    public void addMessage(ChatMessage chatMessage) {
        messages.add(chatMessage);
        if (!chatMessage.isUserKind() && !isShowing()) {
            updateBadge(unreadCount + 1);
        }


    }

    public interface ChatListener {
        void onTextSent(String text);

        void onClosed();

        void onEmojiSelected(String emojiname);


    }

    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ChatMessage> messages;

        MessageAdapter(ArrayList<ChatMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).isUserKind() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                View leftView = inflater.inflate(R.layout.item_chat_user, parent, false);
                viewHolder = new MessageAdapter.MessageHolder(leftView);
            } else {
                View rightView = inflater.inflate(R.layout.item_chat_opponent, parent, false);
                viewHolder = new MessageHolder(rightView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatMessage message = messages.get(position);
            MessageHolder holderMessage = (MessageHolder) holder;


            int playerIndex = message.getSender();

            LinearLayout.LayoutParams playerLP = (LinearLayout.LayoutParams) holderMessage.avatar.getLayoutParams();
            playerLP.width = playerLP.height = scaledHeight(55);

            holderMessage.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledWidth(14));
            holderMessage.messageText.setTypeface(GamePreferences.fontPrimary);

            holderMessage.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaledWidth(14));
            holderMessage.nameText.setTypeface(GamePreferences.fontPrimary);
            holderMessage.nameText.setSelected(true);

            Glide.with(activity)
                    .load(Base64.decode(Multiplayer.players.get(playerIndex).getAvatarData(), Base64.DEFAULT))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holderMessage.avatar);

            if (playerIndex == CircularIndex.previous((1))) {
                holderMessage.avatar.setBackgroundResource(R.drawable.sc_blue_ring);

            } else if (playerIndex == CircularIndex.previous((3))) {

                holderMessage.avatar.setBackgroundResource(R.drawable.sc_purple_ring);

            } else if (playerIndex == CircularIndex.previous((2))) {

                holderMessage.avatar.setBackgroundResource(R.drawable.sc_red_ring);
            }

            holderMessage.avatar.setPadding(scaledHeight(6), scaledHeight(6), scaledHeight(6), scaledHeight(6));

            holderMessage.messageText.setText(message.getText());
            holderMessage.nameText.setText(message.getKey());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MessageHolder extends RecyclerView.ViewHolder {
            RoundedImageView avatar;
            TextView messageText;
            TextView nameText;

            MessageHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.ivProfile);
                messageText = itemView.findViewById(R.id.tvchat);
                nameText = itemView.findViewById(R.id.tvName);
            }

        }

        void scrollToItem(int index) {
            if (index > 0) {
                chatRecycler.scrollToPosition(index);
            }
        }
    }

    int scaledHeight(int i) {
        return i * ScreenSize.height / ScreenUtils.getReferenceHeight();
    }

    int scaledWidth(int i) {
        return i * ScreenSize.width / 640;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.scrollToItem(messageAdapter.getItemCount() - 1);
                }
            }, 400);
        }
    }
}
