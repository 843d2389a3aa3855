/*
 * A full-screen dialog that cannot be cancelled and shows one of three pages, chosen by an int in
 * its arguments: a permission notice, a privacy-policy prompt with a link, or an exit
 * confirmation. Hosts create it through newInstance so the type lands in the arguments, and set a
 * callback before showing it. Each button sends one ACTION_ code to the callback and then
 * dismisses the dialog, so the host decides what appears next.
 */
package wj.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import wj.utils.base.R;

public class PrivacyDialogFragment extends DialogFragment {

    /**
     * Argument key for the page type; onCreateView reads it back and treats a missing value as 0.
     */
    private static final String DIALOG_TYPE = "dialog.type";
    /**
     * Codes sent to the callback, one per button: the permission page has a single button, and the
     * other two pages have two each.
     */
    public static final int ACTION_PERMISSION_DIALOG_FINISH = 1;
    public static final int ACTION_PRIVACY_DIALOG_POSITIVE = 2;
    public static final int ACTION_PRIVACY_DIALOG_NEGATIVE = 3;
    public static final int ACTION_EXIT_DIALOG_POSITIVE = 4;
    public static final int ACTION_EXIT_DIALOG_NEGATIVE = 5;

    /**
     * Page types accepted by newInstance; any other value makes onCreateView dismiss the dialog
     * and return no view.
     */
    public static final int DIALOG_PERMISSION = 1;
    public static final int DIALOG_PRIVACY_POLICY = 2;
    public static final int DIALOG_EXIT_CONFIRMATION = 3;

    private IPrivacyCallback mPrivacyCallback;

    /**
     * Keeps the page type in the arguments bundle rather than a field, so it is still there when
     * the fragment is recreated.
     */
    public static PrivacyDialogFragment newInstance(int dialogType) {
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        Bundle data = new Bundle();
        data.putInt(DIALOG_TYPE, dialogType);
        fragment.setArguments(data);
        return fragment;
    }

    public void setPrivacyCallback(IPrivacyCallback callback) {
        mPrivacyCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and taps outside cannot close the dialog, so it only ends through a button
        // and its callback.
        this.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int dialogType = 0;
        if (null != arguments) {
            dialogType = arguments.getInt(DIALOG_TYPE, 0);
        }

        // 根据内容类型加载布局
        View rootView = null;
        if (dialogType == DIALOG_PERMISSION) {
            rootView = inflater.inflate(R.layout.dialog_permission_page, container);
            rootView.findViewById(R.id.tv_action_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(PrivacyDialogFragment.ACTION_PERMISSION_DIALOG_FINISH);
                }
            });
        } else if (dialogType == DIALOG_PRIVACY_POLICY) {
            rootView = inflater.inflate(R.layout.dialog_privacy_policy_page, container);

            // 隐私协议链接
            TextView policyContent = rootView.findViewById(R.id.tv_policy_content);
            // Wraps the layout's existing text from the fifth character (index 4) to the end in
            // one link span; for text of length 20 the link covers indexes 4 to 19 and the first
            // four characters stay plain.
            CharSequence text = policyContent.getText();
            SpannableString sp = new SpannableString(text);
            sp.setSpan(new URLSpan("http://www.privacy-site.example/showPrivacyPolicyZh"), 4, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            policyContent.setText(sp);
            // Without a link movement method, taps on the span would not open the link.
            policyContent.setMovementMethod(LinkMovementMethod.getInstance());

            // 不同意
            rootView.findViewById(R.id.tv_action_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onAction(PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_NEGATIVE);
                }
            });

            // 同意
            rootView.findViewById(R.id.tv_action_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onAction(PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_POSITIVE);
                }
            });
        } else if (dialogType == DIALOG_EXIT_CONFIRMATION) {
            rootView = inflater.inflate(R.layout.dialog_exit_confirmation, container);

            // 取消
            rootView.findViewById(R.id.tv_action_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(PrivacyDialogFragment.ACTION_EXIT_DIALOG_NEGATIVE);
                }
            });

            // 确定
            rootView.findViewById(R.id.tv_action_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(PrivacyDialogFragment.ACTION_EXIT_DIALOG_POSITIVE);
                }
            });
        } else {
            // Unknown or missing type: the dialog closes itself and null is returned as its view.
            dismiss();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, when the dialog window exists; clearing its background and
        // stretching it to full screen lets the inflated layout supply the whole look.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reports the action first and only then dismisses; with no callback set the dialog just
     * closes.
     */
    private void onAction(int action) {
        if (null != mPrivacyCallback) {
            mPrivacyCallback.onAction(action);
        }
        dismiss();
    }

    /**
     * Implemented by the host to react to the ACTION_ codes.
     */
    public interface IPrivacyCallback {
        void onAction(int action);
    }

}
