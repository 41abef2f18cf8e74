/*
 * Dialog button handler whose click does nothing, so its button runs no action of its own; the
 * stored fragment reference is never read.
 */
package com.draveto.offerride;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
        private final OfferRydeFragment fragment;

        NoOpDialogClickListener(OfferRydeFragment offerRydeFragment) {
            this.fragment = offerRydeFragment;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }
