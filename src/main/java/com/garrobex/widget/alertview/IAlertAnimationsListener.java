/*
 * Listeners get a helper that splits one raw animation value into two opacities, the root fading
 * in first and the child after it.
 */
package com.garrobex.widget.alertview;

public interface IAlertAnimationsListener {

    void onAlertAnimation(AlertAnimationsHelper helper);

    final class AlertAnimationsHelper {
        private float mRootOpacity;
        private float mChildOpacity;
        private float mRawValue;

        AlertAnimationsHelper() {}

        void updateAnimationsValue(final float val) {
            mRawValue = val;
            mRootOpacity = Math.min(val / 0.8f, 1f);
            // At 0.9, root is min(0.9 / 0.8, 1) = 1 and child is (0.9 - 0.8) / 0.2 = 0.5; the
            // child stays 0 up to 0.8.
            mChildOpacity = Math.min(Math.max(val - 0.8f, 0) / 0.2f, 1f);
        }

        public float getRawValue() {
            return mRawValue;
        }

        public float getRootOpacity() {
            return mRootOpacity;
        }

        public float getChildOpacity() {
            return mChildOpacity;
        }
    }
}
