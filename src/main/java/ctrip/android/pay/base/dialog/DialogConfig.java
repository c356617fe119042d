/*
 * Holds the settings for one pay dialog. A Builder collects them through chained setters, and
 * build() wraps that same builder in a DialogConfig. Every getter then reads straight from the
 * builder, so setter calls made after build() still show through. Both classes are Serializable,
 * but the two button listeners on the Builder are transient and come back null after
 * deserialization.
 */
package ctrip.android.pay.base.dialog;

import android.view.Gravity;
import android.view.View;

import java.io.Serializable;

/**
 * 弹窗配置，如需扩展务必调整到Builder中；
 */
public class DialogConfig implements Serializable {

    /**
     * Kept on the config itself rather than on the builder, and not marked transient, so it is
     * part of the config's serialized state.
     */
    public View.OnClickListener clickListener;
    public Builder builder;

    /**
     * Stores only a reference, with no check; a null builder makes every getter throw
     * NullPointerException.
     */
    public DialogConfig(Builder builder) {
        this.builder = builder;
    }


    public DialogType getType() {
        return builder.type;
    }

    public CharSequence getTitle() {
        return builder.title;
    }

    public CharSequence getMessage() {
        return builder.message;
    }

    public CharSequence getSubtitle() {
        return builder.subtitle;
    }

    /**
     * Both setCancelable and setBackCancelable write this flag, so the later call wins; it is
     * false by default.
     */
    public boolean isCancelable() {
        return builder.cancelable;
    }

    public CharSequence getConfirmText() {
        return builder.confirmText;
    }

    public CharSequence getCancelText() {
        return builder.cancelText;
    }

    /**
     * Returns the constructor's tag, which no setter changes. It can be null, because the
     * constructor does not turn null into an empty string as the text setters do.
     */
    public String getTag() {
        return builder.tag;
    }

    public CharSequence getNeutralText() {
        return builder.neutralText;
    }

    /**
     * Both setShowClose and setBusinessCancelable write this flag, so whichever runs last decides;
     * it is true by default.
     */
    public boolean isShowClose() {
        return builder.showClose;
    }

    public boolean isShowTitleBar() {
        return builder.showTitleBar;
    }

    public boolean isShowButtons() {
        return builder.showButtons;
    }

    public int getGravity() {
        return builder.gravity;
    }

    /**
     * Empty string unless setTag was called. setTag stores its argument as given, null included.
     */
    public String getKey() {
        return builder.key;
    }

    public DialogType getSecondType() {
        return builder.secondType;
    }

    /**
     * True by default, so a touch outside the dialog closes it unless setOutsideCancelable(false)
     * was called.
     */
    public boolean isTouchOutside() {
        return builder.touchOutside;
    }

    public boolean isFullScreen() {
        return builder.fullScreen;
    }

    /**
     * Width and height default to 0, and the Builder has no setter for either, so any config built
     * here returns 0 for both.
     */
    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    /**
     * The listener is transient on the builder, so it reads null after the config has been
     * deserialized, even if it was set before.
     */
    public View.OnClickListener getPositiveListener() {
        return builder.positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return builder.negativeListener;
    }

    public static class Builder implements Serializable {
        /**
         * Defaults give a centered dialog with title bar, buttons and close button shown, outside
         * touch enabled, back key not cancelling, and empty texts.
         */
        private DialogType type = DialogType.EXCUTE;
        public transient View.OnClickListener positiveListener;
        public transient View.OnClickListener negativeListener;
        private CharSequence title = "";
        private CharSequence message = "";
        private CharSequence subtitle = "";
        private boolean cancelable = false;
        private CharSequence confirmText = "";
        private CharSequence cancelText = "";
        private String tag = "";
        private CharSequence neutralText = "";
        private String key = "";
        private boolean touchOutside = true;
        private boolean fullScreen = false;
        private int width, height;
        private DialogType secondType = DialogType.EXCUTE;
        private boolean showTitleBar = true;
        private boolean showButtons = true;
        private boolean showClose = true;
        private int gravity = Gravity.CENTER;
        private boolean showInParent = true;

        /**
         * Passing a null type replaces the EXCUTE default with null, and getType then returns
         * null.
         */
        public Builder(DialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        /**
         * Each text setter maps null to an empty string, and subtitle only ever holds its empty
         * default. So the title, message, subtitle and button-text getters never return null.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            if (this.title == null) {
                this.title = "";
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Passes this builder itself, so two configs built from one builder share every setting.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            if (this.message == null) {
                this.message = "";
            }
            return this;
        }

        public Builder setShowTitleBar(boolean show) {
            this.showTitleBar = show;
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            if (this.confirmText == null) {
                this.confirmText = "";
            }
            return this;
        }

        public Builder setShowClose(boolean show) {
            this.showClose = show;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            if (this.cancelText == null) {
                this.cancelText = "";
            }
            return this;
        }

        public Builder setShowButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public Builder setNeutralText(CharSequence neutralText) {
            this.neutralText = neutralText;
            if (this.neutralText == null) {
                this.neutralText = "";
            }
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }
        /**
         * Whether the back key closes the dialog.
         */
        public Builder setBackCancelable(boolean cancelable) {
            // Writes the same field as setCancelable.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOutsideCancelable(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        /**
         * Whether the user may cancel the running request: the dialog then shows its close button.
         */
        public Builder setBusinessCancelable(boolean cancelable) {
            // Writes the same field as setShowClose.
            this.showClose = cancelable;
            return this;
        }

        /**
         * The caller's key; the tag given to the constructor stays the request token.
         */
        public Builder setTag(String key) {
            // Writes key, not tag, so getTag is unaffected.
            this.key = key;
            return this;
        }

        public Builder setShowInParent(boolean showInParent) {
            this.showInParent = showInParent;
            return this;
        }
    }
}
