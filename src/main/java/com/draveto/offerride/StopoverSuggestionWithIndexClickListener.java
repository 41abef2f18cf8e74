/*
 * Adds a suggested place as a stopover when its button is clicked, unless exactly 6 stopovers
 * already exist, in which case an error is shown. It builds a tagged place from the suggestion and
 * sets it as the fragment's selected place and destination text. It then adds the place as a
 * stopover, removes the button, and hides the suggestions area once the supplied list is empty.
 */
package com.draveto.offerride;

import android.view.View;
import android.widget.Button;

import com.draveto.common.GooglePlaceData;
import com.draveto.common.LocationData;
import com.draveto.common.Utils;

import java.util.ArrayList;

class StopoverSuggestionWithIndexClickListener implements View.OnClickListener {
        private final OfferRydeFragment fragment;
        private final Button btStopoverSuggestion;
        private final StopoverSuggestionData stopOverData;
        /**
         * Raw ArrayList from the creator; its remove matches the suggestion by equals, and its
         * size alone decides whether the area is hidden.
         */
        private final ArrayList suggestionList;

        StopoverSuggestionWithIndexClickListener(OfferRydeFragment offerRydeFragment, StopoverSuggestionData stopoverSuggestionData, Button button, ArrayList arrayList) {
            this.fragment = offerRydeFragment;
            this.stopOverData = stopoverSuggestionData;
            this.btStopoverSuggestion = button;
            this.suggestionList = arrayList;
        }

        public void onClick(View view) {
            // Compares for exactly 6, so a seventh stopover is refused when they are added one at
            // a time.
            if (this.fragment.stopovers.size() == 6) {
                Utils.showErrorMessage(this.fragment.getContext(), "You can't add more stopovers.");
                return;
            }
            this.fragment.selectedPlace = new GooglePlaceData();
            this.fragment.selectedPlace.setDescription(this.stopOverData.getName());
            this.fragment.selectedPlace.setPlaceId(this.stopOverData.getPlaceId());
            this.fragment.selectedPlace.setFromTag(true);
            // Unlike the plain suggestion listener, this one prunes the list it was given.
            this.fragment.selectedPlace.setIndex(this.stopOverData.getIndex());
            if (this.fragment.selectedPlace != null) {
                this.fragment.selectedPlaceId = this.fragment.selectedPlace.getPlaceId();
                this.fragment.destinationTextView.setText(this.fragment.selectedPlace.getDescription());
            }
            // A suggestion with an empty name stops here, after the selected place and destination
            // text have already been changed.
            if (this.fragment.destinationTextView.getText().length() > 0 && this.fragment.selectedPlace != null) {
                LocationData locationData = new LocationData();
                locationData.setCity(this.fragment.selectedPlace);
                this.fragment.addStopOverPoint(locationData);
                this.fragment.suggestionsContainer.removeView(this.btStopoverSuggestion);
                // Only the supplied list loses the entry; the fragment's own stopoverSuggestions
                // list is left as it is.
                this.suggestionList.remove(this.stopOverData);
                if (this.suggestionList.size() < 1) {
                    this.fragment.suggestionsLayout.setVisibility(View.GONE);
                }
            }
        }
    }
