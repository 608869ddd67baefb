/*
 * Shows the signed-in account inside the login dialog: the avatar, the nickname, and a line naming
 * the platform the account came from, with its icon. All three constructors inflate the same child
 * layout and bind its views. refresh() reads the current account from UserCenter each time it is
 * called, both at the end of inflation and whenever the activity shows this layout. Clicks on
 * restore, logout and close are only forwarded to the LoginActionListener, so the layout never
 * changes the login state itself.
 */
package com.dordeno.vivacut.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

public class LoginedUserLayout extends RelativeLayout {


    /**
     * LoginDialogActivity implements this interface; each method matches one button in the
     * inflated layout.
     */
    interface LoginActionListener {
        void onLogout();

        void onRestore();

        void onLoginedClose();
    }

    /**
     * Null until setListener is called; each click handler's null check ignores clicks that come
     * before then.
     */
    private LoginActionListener listener;

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView snsStatusView;
    private ImageView snsStatusIcon;

    private TextView restoreView;

    public LoginedUserLayout(Context context) {
        super(context);
        initView();
    }

    public LoginedUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginedUserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot set to true, so the child views become children of this
        // RelativeLayout and the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.act_layout_logined, this, true);
        avatarView = (ImageView) findViewById(R.id.act_logined_logo);
        nicknameView = (TextView) findViewById(R.id.act_logined_nickname);
        snsStatusView = (TextView) findViewById(R.id.act_logined_sns_has_logined);
        snsStatusIcon = (ImageView) findViewById(R.id.act_logined_sns_has_logined_icon);
        restoreView = (TextView) findViewById(R.id.act_logined_restore);
        TextView logoutView = (TextView) findViewById(R.id.act_logined_logout);

        restoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRestore();
                }
            }
        });
        logoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });

        findViewById(R.id.act_login_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginedClose();
                }
            }
        });

        // Fills the views at once. It returns early when no one is logged in, which leaves the
        // layout's default content in place.
        refresh();
    }


    public void refresh() {
        // Guards against a call made before initView has bound the views.
        if (nicknameView == null || snsStatusView == null || avatarView == null) {
            return;
        }
        // When no one is signed in, the views keep whatever they showed before.
        if (!UserCenter.hasLogin()) {
            return;
        }
        UserInfo userInfo = UserCenter.getUserInfo();

        ImageLoader.load(userInfo.avatarUrl, avatarView, new jp.wasabeef.glide.transformations.CropCircleTransformation());
        // Placeholder, error and fallback all use the default user icon. So loading, a failed
        // download and a null URL each show that icon, cropped to a circle.
        com.bumptech.glide.Glide.with(getContext()).load(userInfo.avatarUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.user_icon_default)
                        .error(R.drawable.user_icon_default)
                        .fallback(R.drawable.user_icon_default)
                        .circleCrop())
                .into(avatarView);

        nicknameView.setText(userInfo.nickname);

        // These defaults apply when accountType matches no case: an empty name and the default
        // icon, so the status line is the user_logined_xx text with an empty name.
        String accountTypeName = "";
        int iconResId = R.drawable.user_icon_default;

        // account type codes of the login SDK
        switch (userInfo.accountType) {
            case 7:
                accountTypeName = getContext().getString(R.string.user_login_wechat);
                iconResId = R.drawable.user_icon_logined_wechat;
                break;
            // Codes 10 and 11 both show the QQ name and icon.
            case 10:
            case 11:
                accountTypeName = getContext().getString(R.string.user_login_qq);
                iconResId = R.drawable.user_icon_logined_qq;
                break;
            case 1:
                accountTypeName = getContext().getString(R.string.user_login_weibo);
                iconResId = R.drawable.user_icon_logined_weibo;
                break;
            case 28:
                accountTypeName = getContext().getString(R.string.user_login_facebook);
                iconResId = R.drawable.user_icon_login_facebook;
                break;
            case 25:
                accountTypeName = getContext().getString(R.string.user_login_google);
                iconResId = R.drawable.user_icon_login_google;
                break;
            case 31:
                accountTypeName = getContext().getString(R.string.user_login_instagram);
                iconResId = R.drawable.user_icon_login_instagram;
                break;
        }


        String logined = getContext().getString(R.string.user_logined_xx, accountTypeName);
        snsStatusView.setText(logined);

        snsStatusIcon.setImageResource(iconResId);
    }

    public void setRestoreVisible(boolean visible) {
        // GONE also takes the row's space out of the layout, unlike INVISIBLE.
        restoreView.setVisibility(visible ? View.VISIBLE : GONE);
    }
}
