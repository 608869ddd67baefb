/*
 * Builds the survey dialog: a list of options, an "other" row backed by an overlay text editor,
 * and close and submit controls. Selection lives in two places, the SurveyOption.selected flags
 * (toggled through the adapter) and otherText's selected flag. updateSubmitState reads both after
 * every change. The overlay editor appears when the other row is tapped and mirrors typed text
 * into otherText. KeyboardVisibilityListener scrolls the overlay above the keyboard and hides it
 * once the keyboard goes away. Submit reports both parts through SurveyReporter.
 */
package com.dordeno.vivacut.iap.survey;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.view.ClickUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.utils.KeyboardUtils;

class SurveyDialog extends Dialog {

    private ViewGroup rootView;
    private SurveyModel survey;

    private View submitButton;
    private TextView otherText;
    private View moveRootView;
    private FrameLayout reasonContainer;
    private KeyboardVisibilityListener layoutListener;
    private EditText reasonEdit;
    private TextView reasonConfirmButton;

    public SurveyDialog(Context context, SurveyModel survey) {
        super(context, R.style.base_dialog);
        this.survey = survey;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_iap_survey_layout, null);
        // With cancel disabled, back presses and outside taps do not dismiss the dialog, so close
        // and submit are the only ways out.
        setCancelable(false);
        setContentView(rootView);

        submitButton = rootView.findViewById(R.id.user_survey_submit);
        rootView.findViewById(R.id.user_survey_close).setOnClickListener(new SurveyCloseListener(this));

        TextView titleText = rootView.findViewById(R.id.user_survey_title);
        titleText.setText(survey.title);

        ClickUtils.bindClick(new SurveySubmitListener(this), new View[]{submitButton});

        // setupList runs before otherText is assigned. That works because updateSubmitState is
        // only reached from a row tap, after initView has finished.
        setupList(rootView.findViewById(R.id.user_survey_content));

        otherText = rootView.findViewById(R.id.user_survey_other);
        ClickUtils.bindClick(new ClickUtils.ClickCallback() {
            @Override
            public void onViewClick(Object o) {
                onClick((View) o);
            }

            public void onClick(View v) {
                // reasonEdit and reasonContainer are created in initReasonEditor further down
                // initView; this handler only runs on a click, when they already exist.
                reasonEdit.requestFocus();
                reasonContainer.setVisibility(View.VISIBLE);
            }
        }, new View[]{otherText});

        // Submit starts disabled, since no option is selected and otherText is not selected yet.
        updateSubmitState();
        initReasonEditor();
    }

    final void onCloseClicked(View v) {
        dismiss();
    }

    final void onSubmitClicked(View v) {
        // "other" is the reason otherText shows, or empty while it shows the placeholder.
        SurveyReporter.reportSurvey(survey, !otherText.isSelected() || otherText.getText() == null ? "" : otherText.getText().toString());
        ToastUtils.show(AppContextUtils.getApplication(), R.string.ve_survey_submit_success);
        dismiss();
    }

    private void setupList(RecyclerView recyclerView) {
        // itemClickListener is a field initializer, so it is already set when onCreate calls this.
        recyclerView.addOnItemTouchListener(new ItemClickDecorator(recyclerView, itemClickListener));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Caches one view per option, so every row can stay built instead of being rebound.
        recyclerView.setItemViewCacheSize(survey.items.size());
        // The adapter shares the survey.items list, so toggles made through it are what
        // updateSubmitState and the report see.
        recyclerView.setAdapter(new IapSurveyAdapter(survey.items));
    }

    private SurveyItemClickListener itemClickListener = new SurveyItemClickListener() {
        @Override
        public boolean onItemClick(int position, RecyclerView parent, View itemView) {
            // Flips the option's current state. Example: tapping an unselected row selects it, and
            // submit turns enabled.
            final boolean target = !survey.items.get(position).selected;
            IapSurveyAdapter adapter = (IapSurveyAdapter) parent.getAdapter();
            adapter.setItemSelected(position, target);
            updateSubmitState();
            return true;
        }

        @Override
        public boolean onItemLongClick(int position, RecyclerView parent, View itemView) {
            // Long presses are consumed with no effect.
            return true;
        }
    };

    private void updateSubmitState() {
        // Submit is enabled when otherText holds a reason or at least one option is selected. When
        // disabled, the button shows at half alpha and ignores clicks.
        boolean enable = otherText.isSelected();
        for (SurveyModel.SurveyOption item : survey.items) {
            if (item.selected) {
                enable = true;
                break;
            }
        }
        float targetAlpha = enable ? 1f : 0.5f;
        submitButton.setAlpha(targetAlpha);
        submitButton.setClickable(enable);
        submitButton.setLongClickable(enable);
    }


    private void initReasonEditor() {
        // The editor overlay is built in code and later placed over the whole root, not included
        // in the dialog layout.
        reasonContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.iap_item_reason_edit, null, false);

        moveRootView = reasonContainer.findViewById(R.id.move_root);
        // The keyboard listener exists only while the overlay is attached to a window, so it is
        // removed together with the window.
        moveRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                addLayoutListener(moveRootView);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                removeLayoutListener(moveRootView);
            }
        });

        reasonEdit = reasonContainer.findViewById(R.id.subtitle_edittext);
        reasonEdit.setOnFocusChangeListener(onFocusChangeListener);
        reasonEdit.addTextChangedListener(textWatcher);

        reasonConfirmButton = reasonContainer.findViewById(R.id.text_confirm);
        reasonConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Resets the scroll before hiding, because KeyboardVisibilityListener only resets
                // it itself after seeing the keyboard shown and then gone.
                moveRootView.scrollTo(0, 0);
                if (null != imm)
                    imm.hideSoftInputFromWindow(reasonContainer.getWindowToken(), 0);
                reasonContainer.setVisibility(View.GONE);
            }
        });
        // The overlay stays hidden until the other row is tapped. It is added with
        // ConstraintLayout params, so the root view must accept them.
        reasonContainer.setVisibility(View.GONE);
        rootView.addView(reasonContainer, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    private void addLayoutListener(View moveRootView) {
        // One listener instance is reused while attached. removeLayoutListener drops it, so a
        // later attach starts fresh with keyboardShown false.
        if (layoutListener == null) {
            layoutListener = new KeyboardVisibilityListener(moveRootView, keyboardCallback);
        }
        moveRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void removeLayoutListener(View moveRootView) {
        if (layoutListener != null) {
            moveRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    KeyboardVisibilityListener.KeyboardCallback keyboardCallback = new KeyboardVisibilityListener.KeyboardCallback() {
        @Override
        public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
            // Only a shown-then-hidden change arrives as false, and it closes the overlay when the
            // keyboard goes away, for example by the back key.
            if (!keyboardVisible) {
                reasonEdit.clearFocus();
                reasonContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus changes on the editor go through the shared SurveyFocusListener to onFocusChanged
     * below.
     */
    View.OnFocusChangeListener onFocusChangeListener = SurveyFocusListener.INSTANCE;

    static void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            KeyboardUtils.showKeyboard(v);
        } else {
            KeyboardUtils.hideKeyboard(v);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text longer than 140 characters leaves otherText and the submit state at their last
            // values.
            if (s != null && s.length() > 140) {
                return;
            }
            updateOtherText(s != null ? s.toString() : "");
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateOtherText(String content) {
        // Empty text restores the placeholder and clears selected, which onSubmitClicked and
        // updateSubmitState treat as no reason given.
        if (TextUtils.isEmpty(content)) {
            otherText.setTextColor(getContext().getResources().getColor(R.color.color_CBCBCB));
            otherText.setText(R.string.ve_suvery_other_placeHolder);
            otherText.setSelected(false);
        } else {
            otherText.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            otherText.setText(content);
            otherText.setSelected(true);
        }
    }
}
