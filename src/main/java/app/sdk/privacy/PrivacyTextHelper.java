/*
 * Builds a consent sentence from a prefix, connectors, a suffix, the operator's agreement name and
 * up to three extra agreement names, turns each name into a clickable link, and positions the view
 * that holds the text. setPrivacyText writes the pieces into the static fields
 * name1Text..name3Text and fullText. It finds each name in fullText with indexOf searches that
 * resume after the previous match, and attaches one ClickableSpan per name present. It then calls
 * applyLayoutParams to place the container. A click notifies the listeners held in SdkState and
 * opens the imported protocol activity with a URL and a title.
 */
package app.sdk.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;

import app.sdk.core.SdkState;
import app.sdk.core.listener.PrivacyClickListener;
import app.sdk.core.listener.SdkActionListener;
import app.sdk.core.util.DisplayUtil;
import app.sdk.core.util.SdkLogger;
import app.sdk.core.util.SimInfoHelper;
import app.sdk.core.util.StringHelper;

/**
 * PrivacyTextHelper：拼装隐私协议提示文本、设置可点击的协议链接及其布局。
 */
public class PrivacyTextHelper {
    /**
     * Shared builder that receives fullText and the click spans; it is recreated on every
     * setPrivacyText call and emptied in that call's finally block.
     */
    public static SpannableStringBuilder spannableText;
    /**
     * Text segment for the first extra agreement, including its connector and any book-title
     * marks; empty when that name is not configured. Later code tests it only for emptiness to
     * decide whether a span is needed.
     */
    public static String name1Text;
    public static String name2Text;
    public static String name3Text;
    /**
     * The whole sentence as built by the most recent setPrivacyText call; all span offsets are
     * computed against this string.
     */
    public static String fullText;
    
    /**
     * DP转换为PX
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;   //屏幕密度
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. An input of -1 dp
        // gives a small negative value, but callers only use the results in branches where the dp
        // value is not -1.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 设置控件的布局参数及边距
     *
     * @param layout 需要设置的控件
     * @param topMarginDp 上边距。传-1时不固定上边距，控件置底
     * @param bottomMarginDp 下边距。仅在上边距为-1时生效
     * @param sideYMarginDp 左右边距。传-1时控件水平居中展示
     */
    public static void applyLayoutParams(Context context, View layout, float topMarginDp, float bottomMarginDp, float sideYMarginDp, PrivacyConfig model) {
        // The view must already carry layout params (set explicitly or from being inflated into a
        // parent); otherwise this is null and the next line throws.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // This changes the existing params object in place before it is copied, so both the copy
        // and the original end up wrapping content.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The margins are staged on a MarginLayoutParams first, because the
        // RelativeLayout.LayoutParams constructor below copies them.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(params);
        int topMarginPx = dpToPx(context,topMarginDp);
        int bottomMarginPX = dpToPx(context,bottomMarginDp);
        int sideYMarginPx = dpToPx(context,sideYMarginDp);

        // -1 is the sentinel for "not fixed" on both axes, which gives four cases. A top of -1
        // means the view is anchored to the bottom and the bottom margin applies. A side of -1
        // means it is centred horizontally. The bottom margin is ignored whenever a top margin is
        // given.
        if (sideYMarginDp == -1 && topMarginDp == -1) {
            layoutParams.setMargins(0, 0, 0, bottomMarginPX);
        } else if (sideYMarginDp != -1 && topMarginDp == -1){  // 左右边距固定，高度居下
            layoutParams.setMargins(sideYMarginPx, 0, 0, bottomMarginPX);
        } else if (sideYMarginDp == -1 && topMarginDp != -1) {  // 高度固定、左右居中
            layoutParams.setMargins(0, topMarginPx, 0, 0);
        } else if (sideYMarginDp != -1 && topMarginDp != -1) {  // 高度固定、左边距固定
            layoutParams.setMargins(sideYMarginPx, topMarginPx, 0, 0);
        }

        // The copy keeps the top and bottom margins chosen above. Every branch below overwrites
        // left and right, so the side margins set by setMargins above are replaced.
        RelativeLayout.LayoutParams relyLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
        if (sideYMarginDp == -1 && topMarginDp == -1) { // 高度底部、左右居中
            // With no side margin configured, fixed insets of 40 dp on the left and 60 dp on the
            // right are applied while the view is centred horizontally.
            relyLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 40);
            relyLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 60);
            relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (sideYMarginDp != -1 && topMarginDp == -1) {  // 高度底部，左右边距固定
            // The same side value is used for both left and right, so a fixed side margin is
            // symmetric here even though the staging call above set only the left one.
            relyLayoutParams.leftMargin = DisplayUtil.dpToPx(context, sideYMarginDp);
            relyLayoutParams.rightMargin = DisplayUtil.dpToPx(context, sideYMarginDp);
            relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // When a fixed side margin is given, the config decides between centring and hugging
            // the parent's left edge; a null config falls back to left alignment.
            if (model != null && model.isCenterHorizontal()) {
                relyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else if (sideYMarginDp == -1 && topMarginDp != -1) {  //高度固定、左右居中
            relyLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 40);
            relyLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 60);
            relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (sideYMarginDp != -1 && topMarginDp != -1) {  // 高度固定、左右边距固定
            relyLayoutParams.leftMargin = DisplayUtil.dpToPx(context, sideYMarginDp);
            relyLayoutParams.rightMargin = DisplayUtil.dpToPx(context, sideYMarginDp);
            relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (model != null && model.isCenterHorizontal()) {
                relyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                relyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
        //如果布局宽度不等于默认值，此处设置布局view的宽度生效
        if (model != null && model.getPrivacyWidth() != -1) {
            relyLayoutParams.width = DisplayUtil.dpToPx(context, model.getPrivacyWidth()); // 子布局宽度
        }
        // Replaces the view's params with the RelativeLayout variant, so the rules only take
        // effect when the parent is a RelativeLayout.
        layout.setLayoutParams(relyLayoutParams);
    }

    /**
     * 拼装隐私协议文本，为各协议名称设置点击跳转，并设置文本控件的样式和布局。
     */
    public static void setPrivacyText(final PrivacyConfig model,final Context context,final TextView tvPrivacyMsg, final String authName, final String privacyNameUrl1, final String privacyNameUrl2, final String privacyNameUrl3, final String privacyUrl1,
                        final String privacyUrl2, final String privacyUrl3, final String privacyUrl4, final int privacyLabelColor, final int privacyTextColor, final View singleView,
                        final int privacyTopDp, final int privacyBottomDp,final int privacySpaceDp,final String operatorType){
        // Any exception thrown inside, including a span placed at an invalid offset, is caught
        // below and only printed. In that case the TextView never receives the new text.
        try {
            
            //未设置任何协议措辞时使用默认文案
            boolean isPrefixEmpty = StringHelper.isEmpty(model.getPrivacyTextPrefix());
            String connector1,connector2, connector3,prefix,suffix;
            // The built-in wording is used only when the prefix, all three connectors and the
            // suffix are all empty. If any one of them is set, all five are taken from the config
            // as they are, and unset ones are not filled from the defaults.
            if (isPrefixEmpty && StringHelper.isEmpty(model.getPrivacyTextConnector1())
                    && StringHelper.isEmpty(model.getPrivacyTextConnector2())
                    && StringHelper.isEmpty(model.getPrivacyTextConnector3())
                    && StringHelper.isEmpty(model.getPrivacyTextSuffix())){
                prefix = "同意";
                String appName = SimInfoHelper.getAppName(context);
                connector1 = "和";
                connector2 = "、";
                // The app name is read from the context, so the default suffix names the host app.
                suffix = "并授权"+appName+"获取本机号码";
                connector3 = "、";
            }else {
                connector1 = model.getPrivacyTextConnector1();
                connector2 = model.getPrivacyTextConnector2();
                connector3 = model.getPrivacyTextConnector3();
                prefix = model.getPrivacyTextPrefix();
                suffix = model.getPrivacyTextSuffix();
            }
            // Four layouts are possible: with or without book-title marks, combined with the
            // operator agreement placed last or first. When the operator agreement is last, each
            // extra name is followed by its connector. When it is first, each extra name is
            // preceded by its connector.
            if (!model.isHideBookTitleMarks()) {  //添加书名号
                if (model.isOperatorPrivacyAtLast()) {
                    if (StringHelper.isNotEmpty(model.getPrivacyName1())) {
                        name1Text = "《" + model.getPrivacyName1() + "》" + connector1;
                    }else {
                        name1Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName2())) {
                        name2Text = "《" + model.getPrivacyName2() + "》" + connector2;
                    }else {
                        name2Text ="";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName3())){
                        name3Text = "《" + model.getPrivacyName3() + "》" + connector3;
                    }else {
                        name3Text = "";
                    }
                    // Example with marks and the operator agreement last, given prefix "P", name1
                    // "A" with connector "和", and authName "X": the result is P《A》和《X》plus the
                    // suffix. Name2 and name3 contribute nothing when empty.
                    fullText = prefix + name1Text + name2Text + name3Text + "《" + authName + "》" + suffix;
                } else {
                    if (StringHelper.isNotEmpty(model.getPrivacyName1())) {
                        name1Text = connector1 + "《" + model.getPrivacyName1() + "》";
                    }else {
                        name1Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName2())) {
                        name2Text = connector2 + "《" + model.getPrivacyName2() + "》";
                    }else {
                        name2Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName3())) {
                        name3Text = connector3 + "《" + model.getPrivacyName3() + "》";
                    }else {
                        name3Text = "";
                    }
                    // Example with marks and the operator agreement first, using the default
                    // wording, authName "X" and name1 "A": 同意《X》和《A》followed by the default
                    // suffix.
                    fullText = prefix + "《" + authName + "》" + name1Text + name2Text + name3Text + suffix;
                }
            } else {
                if (model.isOperatorPrivacyAtLast()) {
                    if (StringHelper.isNotEmpty(model.getPrivacyName1())) {
                        name1Text = model.getPrivacyName1() + connector1;
                    }else {
                        name1Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName2())) {
                        name2Text = model.getPrivacyName2() + connector2;
                    }else {
                        name2Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName3())) {
                        name3Text = model.getPrivacyName3() + connector3;
                    }else {
                        name3Text = "";
                    }
                    // Same ordering as the marked variant, but the names are concatenated without
                    // 《》. The span offsets later use exact name bounds instead of bounds widened
                    // by one character on each side.
                    fullText = prefix + name1Text + name2Text + name3Text + authName + suffix;
                } else {
                    if (StringHelper.isNotEmpty(model.getPrivacyName1())) {
                        name1Text = connector1 + model.getPrivacyName1();
                    }else {
                        name1Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName2())) {
                        name2Text = connector2 + model.getPrivacyName2();
                    }else {
                        name2Text = "";
                    }
                    if (StringHelper.isNotEmpty(model.getPrivacyName3())) {
                        name3Text = connector3 + model.getPrivacyName3();
                    }else {
                        name3Text = "";
                    }
                    fullText = prefix + authName + name1Text + name2Text + name3Text + suffix;
                }
            }
            // A fresh builder is made on each call, so spans from a previous call are never
            // carried over.
            spannableText = new SpannableStringBuilder();
            spannableText.append(fullText);

            // Span for the operator agreement. It reports index 0 to both listeners and opens
            // privacyUrl1 with authName as the page title.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        PrivacyClickListener privacyClickListener = SdkState.privacyClickListener;
                        if (privacyClickListener != null) {
                            // The name passed to the listener is the caller's argument,
                            // concatenated with "" so that a null becomes the text "null" instead
                            // of a null reference.
                            privacyClickListener.onPrivacyClick(0, authName+"", operatorType);
                        }
                        SdkActionListener actionListener = SdkState.actionListener;
                        if (actionListener != null) {
                            // The action listener receives event type 1, the link index, and the
                            // name and operator type joined by "|". For example, authName "X" with
                            // operatorType "2" gives "X|2".
                            actionListener.onAction(1, 0, authName+ "|" + operatorType );
                        }
                        Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", privacyUrl1);
                        intent.putExtra("title", authName);
                        // NEW_TASK is required because the context may not be an Activity, and
                        // starting an activity from a non-Activity context without this flag
                        // throws.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.error("ExceptionShanYanTask", "clickableSpan1 Exception_e=", e);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        // Called whenever the span is drawn. The underline follows the config and
                        // the link colour comes from privacyLabelColor. Clearing the shadow layer
                        // keeps the link from picking up a shadow set on the TextView.
                        if (model != null && model.isPrivacyUnderline()) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(privacyLabelColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Span for the first extra agreement. It reports index 1 with the privacyNameUrl1
            // argument and opens privacyUrl2.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        PrivacyClickListener privacyClickListener = SdkState.privacyClickListener;
                        if (privacyClickListener != null) {
                            privacyClickListener.onPrivacyClick(1, privacyNameUrl1 + "", operatorType);
                        }
                        SdkActionListener actionListener = SdkState.actionListener;
                        if (actionListener != null) {
                            actionListener.onAction(1, 1, privacyNameUrl1 + "|" + operatorType);
                        }
                        String title = privacyNameUrl1;
                        // The title shown is the first entry of the configured page titles when
                        // the array has at least one entry; otherwise it is the name argument.
                        // Unlike updateDrawState, this part does not check the config for null.
                        if (model.getPrivacyPageTitles() != null && model.getPrivacyPageTitles().length > 0) {
                            title = model.getPrivacyPageTitles()[0];
                        }
                        Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", privacyUrl2);
                        intent.putExtra("title", title);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.error("ExceptionShanYanTask", "clickableSpan2 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (model != null && model.isPrivacyUnderline()) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(privacyLabelColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Span for the second extra agreement. It reports index 2, opens privacyUrl3, and
            // takes its title from page-title entry 1 when the array has more than one entry.
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        PrivacyClickListener privacyClickListener = SdkState.privacyClickListener;
                        if (privacyClickListener != null) {
                            privacyClickListener.onPrivacyClick(2, privacyNameUrl2 + "", operatorType);
                        }
                        SdkActionListener actionListener = SdkState.actionListener;
                        if (actionListener != null) {
                            actionListener.onAction(1, 2, privacyNameUrl2 + "|" + operatorType);
                        }
                        String title = privacyNameUrl2;
                        if (model.getPrivacyPageTitles() != null && model.getPrivacyPageTitles().length > 1) {
                            title = model.getPrivacyPageTitles()[1];
                        }
                        Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", privacyUrl3);
                        intent.putExtra("title", title);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.error("ExceptionShanYanTask", "clickableSpan3 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (model != null && model.isPrivacyUnderline()) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(privacyLabelColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Span for the third extra agreement. It reports index 3, opens privacyUrl4, and takes
            // its title from page-title entry 2 when the array has at least three entries.
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        PrivacyClickListener privacyClickListener = SdkState.privacyClickListener;
                        if (privacyClickListener != null) {
                            privacyClickListener.onPrivacyClick(3, privacyNameUrl3 + "", operatorType);
                        }
                        SdkActionListener actionListener = SdkState.actionListener;
                        if (actionListener != null) {
                            actionListener.onAction(1, 3, privacyNameUrl3 + "|" + operatorType);
                        }
                        String title = privacyNameUrl3;
                        if (model.getPrivacyPageTitles() != null && model.getPrivacyPageTitles().length > 2) {
                            title = model.getPrivacyPageTitles()[2];
                        }
                        Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", privacyUrl4);
                        intent.putExtra("title", title);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.error("ExceptionShanYanTask", "clickableSpan4 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (model != null && model.isPrivacyUnderline()) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(privacyLabelColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Span placement mirrors the text layouts. The with-marks branches widen each span by
            // one character on both sides, and the branch order here matches the order in which
            // the segments were concatenated.
            if (!model.isHideBookTitleMarks()) {
                 // 带书名号时，点击区域向两侧各扩展一个字符以包含书名号
                 if (model.isOperatorPrivacyAtLast() && name1Text != null && name1Text.length() != 0) {
                    // Stepping back one character covers the opening 《, and adding 2 to the length
                    // covers the closing 》. With the text 同意《AB》, "AB" is found at index 3, so the
                    // span runs over [2, 6), which is exactly 《AB》. If the name is absent, indexOf
                    // returns -1 and setSpan throws.
                    int name1Start = fullText.indexOf(privacyNameUrl1) - 1;
                    spannableText.setSpan(clickableSpan1,
                            name1Start,
                            name1Start + privacyNameUrl1.length() + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int clickStart;
                    if (name2Text != null && name2Text.length() > 0) {
                        // Each search starts past the previous match, so a name that also appears
                        // inside an earlier segment is not matched a second time.
                        clickStart = fullText.indexOf(privacyNameUrl2, name1Start + privacyNameUrl1.length()) - 1;
                        spannableText.setSpan(clickableSpan2,
                                clickStart,
                                clickStart + privacyNameUrl2.length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (name3Text != null && name3Text.length() > 0) {
                            clickStart = fullText.indexOf(privacyNameUrl3, clickStart + privacyNameUrl2.length()) - 1;
                            spannableText.setSpan(clickableSpan3,
                                    clickStart,
                                    clickStart + privacyNameUrl3.length() + 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // With all three extra names present, the operator name is searched
                            // for after the third, since it was appended last.
                            clickStart = fullText.indexOf(authName, clickStart + privacyNameUrl3.length()) - 1;
                            spannableText.setSpan(clickableSpan,
                                    clickStart,
                                    clickStart + authName.length() + 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            clickStart = fullText.indexOf(authName, clickStart + privacyNameUrl2.length()) - 1;
                            spannableText.setSpan(clickableSpan,
                                    clickStart,
                                    clickStart + authName.length() + 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        clickStart = fullText.indexOf(authName, name1Start + privacyNameUrl1.length()) - 1;
                        spannableText.setSpan(clickableSpan,
                                clickStart,
                                clickStart + authName.length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                } else {
                    int clickStart;
                    // When the operator agreement comes first, it is located before any other
                    // name. Each following search then begins after the previous match.
                    int loopStart = fullText.indexOf(authName) - 1;
                    spannableText.setSpan(clickableSpan,
                            loopStart,
                            loopStart + authName.length() + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (name1Text != null && name1Text.length() > 0) {
                        clickStart = fullText.indexOf(privacyNameUrl1, loopStart + authName.length()) - 1;
                        spannableText.setSpan(clickableSpan1,
                                clickStart,
                                clickStart + privacyNameUrl1.length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // With no first extra name, the offset drops to 0. The next search then
                        // starts at privacyNameUrl1's length from the beginning of the text, not
                        // after the operator name.
                        clickStart = 0;
                    }
                    if (name2Text != null && name2Text.length() > 0) {
                        // If name2 is missing, loopStart is reset to 0 below, so the search for
                        // name3 starts near the beginning of the text rather than after name1.
                        loopStart = fullText.indexOf(privacyNameUrl2, clickStart + privacyNameUrl1.length()) - 1;
                        spannableText.setSpan(clickableSpan2,
                                loopStart,
                                loopStart + privacyNameUrl2.length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        loopStart = 0;
                    }
                    if (name3Text != null && name3Text.length() > 0) {
                        loopStart = fullText.indexOf(privacyNameUrl3, loopStart + privacyNameUrl2.length()) - 1;
                        spannableText.setSpan(clickableSpan3,
                                loopStart,
                                loopStart + privacyNameUrl3.length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (model.isOperatorPrivacyAtLast() && name1Text != null && name1Text.length() != 0) {

                // Without marks, the spans cover exactly the name's characters; there is no -1
                // start shift and no +2 length extension.
                int name1Start = fullText.indexOf(privacyNameUrl1);
                spannableText.setSpan(clickableSpan1,
                        name1Start,
                        name1Start + privacyNameUrl1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int clickStart;
                if (name2Text != null && name2Text.length() > 0) {
                    clickStart = fullText.indexOf(privacyNameUrl2, name1Start + privacyNameUrl1.length());
                    spannableText.setSpan(clickableSpan2,
                            clickStart,
                            clickStart + privacyNameUrl2.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (name3Text != null && name3Text.length() > 0) {
                        clickStart = fullText.indexOf(privacyNameUrl3, clickStart + privacyNameUrl2.length());
                        spannableText.setSpan(clickableSpan3,
                                clickStart,
                                clickStart + privacyNameUrl3.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        clickStart = fullText.indexOf(authName, clickStart + privacyNameUrl3.length());
                        spannableText.setSpan(clickableSpan,
                                clickStart,
                                clickStart + authName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        clickStart = fullText.indexOf(authName, clickStart + privacyNameUrl2.length());
                        spannableText.setSpan(clickableSpan,
                                clickStart,
                                clickStart + authName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    clickStart = fullText.indexOf(authName, name1Start + privacyNameUrl1.length());
                    spannableText.setSpan(clickableSpan,
                            clickStart,
                            clickStart + authName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } else {
                int clickStart;
                // The operator name is matched at its first occurrence. If an extra-name segment
                // that comes later contains the same text, that later occurrence does not receive
                // this span.
                int loopStart = fullText.indexOf(authName);
                spannableText.setSpan(clickableSpan,
                        loopStart,
                        loopStart + authName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (name1Text != null && name1Text.length() > 0) {
                    clickStart = fullText.indexOf(privacyNameUrl1, loopStart + authName.length());
                    spannableText.setSpan(clickableSpan1,
                            clickStart,
                            clickStart + privacyNameUrl1.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Same zero fallback as the marked branch, so the search for name2 is anchored
                    // near the start of the text when name1 is absent.
                    clickStart = 0;
                }
                if (name2Text != null && name2Text.length() > 0) {
                    loopStart = fullText.indexOf(privacyNameUrl2, clickStart + privacyNameUrl1.length());
                    spannableText.setSpan(clickableSpan2,
                            loopStart,
                            loopStart + privacyNameUrl2.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    loopStart = 0;
                }
                if (name3Text != null && name3Text.length() > 0) {
                    loopStart = fullText.indexOf(privacyNameUrl3, loopStart + privacyNameUrl2.length());
                    spannableText.setSpan(clickableSpan3,
                            loopStart,
                            loopStart + privacyNameUrl3.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            
            // Layout is applied only after all spans are attached. The view passed in is the
            // container that gets positioned, not necessarily the TextView itself.
            applyLayoutParams(context, singleView, privacyTopDp, privacyBottomDp, privacySpaceDp, model);
            
            // ClickableSpan onClick is only dispatched when the TextView uses a link movement
            // method.
            tvPrivacyMsg.setMovementMethod(LinkMovementMethod.getInstance());
            // 设置协议名称以外的文字颜色
            tvPrivacyMsg.setTextColor(privacyTextColor);
            // Without this, tapping a link would leave the platform's selection highlight painted
            // behind it.
            tvPrivacyMsg.setHighlightColor(Color.TRANSPARENT);//点击后不显示高亮背景

            // Only two alignments are supported: left when the flag is set, centred otherwise.
            if (model.isPrivacyGravityLeft()) {
                tvPrivacyMsg.setGravity(Gravity.LEFT);
            } else {
                tvPrivacyMsg.setGravity(Gravity.CENTER);
            }
            // The text is set after the colour and gravity, so the spans are drawn with the link
            // colour over the base text colour.
            tvPrivacyMsg.setText(spannableText);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, emptying the shared builder and removing its spans
            // once the call finishes. If an exception occurs before the builder is created, this
            // line runs against whatever the static field held before the call.
            spannableText.clear();
            spannableText.clearSpans();
        }
    }
}
