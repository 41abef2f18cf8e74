/*
 * Models the home page response as a list of HomeWidget rows plus one PopupInfo, and makes the
 * popup and its buttons Parcelable so they can travel in an Intent or Bundle. PopupInfo writes its
 * strings, then its buttons as a typed list, then the show flag and cta, and its Parcel
 * constructor reads them back in that exact order, handing each button to
 * ActionableButton.CREATOR. ActionableButton maps JSON names onto its fields with Gson annotations
 * and carries an optional Intent through the Parcel. HomePagePreference holds a flag and two
 * strings that are reachable only through toString.
 */
package com.draveto.home;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed home page response: the widget list and the popup definition.
 */
public class HomePageData {

    /**
     * Each HomeWidget's key decides which of its item fields gets rendered, as
     * HomeWidgetListAdapter.getItemViewType shows.
     */
    private List<HomeWidget> rydePoolHomeWidgetList;
    private PopupInfo popupInfo;

    public void setPopupInfo(PopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }

    public PopupInfo getPopupInfo() {
        return popupInfo;
    }

    public List<HomeWidget> getRydePoolHomeWidgetList() {
        return rydePoolHomeWidgetList;
    }

    public void setRydePoolHomeWidgetList(List<HomeWidget> rydePoolHomeWidgetList) {
        this.rydePoolHomeWidgetList = rydePoolHomeWidgetList;
    }

    @Override
    public String toString() {
        return "HomePageData{" +
                "rydePoolHomeWidgetList=" + rydePoolHomeWidgetList +
                ", popupInfo=" + popupInfo +
                '}';
    }


    /**
     * Popup content plus its buttons; because it is Parcelable, the whole object, buttons
     * included, can be put into an Intent extra.
     */
    public static class PopupInfo implements Parcelable {
        private boolean show;
        private String title;
        private String iconUrl;
        private ArrayList<ActionableButton> buttonArrayList;
        private String messages;
        private String key;
        private String type;
        private String cta;

        public String getCta() {
			return cta;
		}

		public void setCta(String cta) {
			this.cta = cta;
		}

		public void setShow(boolean show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getMessages() {
            return messages;
        }

        public void setMessages(String messages) {
            this.messages = messages;
        }

        public ArrayList<ActionableButton> getButtonArrayList() {
            return buttonArrayList;
        }

        public void setButtonArrayList(ArrayList<ActionableButton> buttonArrayList) {
            this.buttonArrayList = buttonArrayList;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public PopupInfo() {
            //no code here
        }

        /**
         * Rebuilds a popup from a Parcel filled by writeToParcel. Reads must follow the write
         * order key, type, title, messages, iconUrl, buttons, show, cta, or every later field
         * receives the wrong value.
         */
        public PopupInfo(Parcel in) {
            key = in.readString();
            type = in.readString();
            title = in.readString();
            messages = in.readString();
            iconUrl=in.readString();
            // A fresh list is passed because readTypedList fills the list it is given rather than
            // returning one, so after unparceling this field is never null.
            buttonArrayList = new ArrayList<>();
            in.readTypedList(buttonArrayList, ActionableButton.CREATOR);
            // Reverses the byte encoding of show: 1 reads back as true and 0 as false.
            show = in.readByte() != 0;
            cta=in.readString();
        }

        /**
         * This order is the Parcel layout for PopupInfo; a new field needs a write here and a read
         * in the Parcel constructor at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(messages);
            dest.writeString(iconUrl);
            dest.writeTypedList(buttonArrayList);
            // The flag goes out as a single byte: true writes 1 and false writes 0.
            dest.writeByte((byte) (show ? 1 : 0));
            dest.writeString(cta);
        }

        /**
         * Required by the Parcelable contract; Parcel and Bundle code finds it by this exact field
         * name to recreate instances.
         */
        public static final Parcelable.Creator<PopupInfo> CREATOR = new Parcelable.Creator<PopupInfo>() {
            public PopupInfo createFromParcel(Parcel in) {
                return new PopupInfo(in);
            }

            public PopupInfo[] newArray(int size) {
                return new PopupInfo[size];
            }
        };

        @Override
        public String toString() {
            return "PopupInfo{" +
                    "show=" + show +
                    ", title='" + title + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", buttonArrayList=" + buttonArrayList +
                    ", messages='" + messages + '\'' +
                    ", key='" + key + '\'' +
                    ", type='" + type + '\'' +
                    ", cta='" + cta + '\'' +
                    '}';
        }

        /**
         * One popup button. Gson fills titleText, actionKlass, icon and textColor from the JSON
         * keys title, klass, icon and color, while actionData has no annotation and is matched by
         * its own field name.
         */
        public static class ActionableButton implements Parcelable {
            @SerializedName("title")
            private String titleText;
            @SerializedName("klass")
            private String actionKlass;
            private String actionData;
            @SerializedName("icon")
            private String icon;
            @SerializedName("color")
            private String textColor;
            /**
             * Travels through the Parcel as a nested Parcelable written after the five strings;
             * setActionIntent is the shown way to fill it.
             */
            private Intent actionIntent;

            public String getActionKlass() {
                return actionKlass;
            }

            public void setActionKlass(String actionKlass) {
                this.actionKlass = actionKlass;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public ActionableButton() {
                //no code here
            }

            /**
             * Reads the five strings in the order writeToParcel wrote them, then the Intent, using
             * Intent's class loader so the nested Parcelable can be instantiated.
             */
            public ActionableButton(Parcel in) {
                titleText = in.readString();
                actionKlass = in.readString();
                actionData = in.readString();
                icon = in.readString();
                textColor = in.readString();
                actionIntent = in.readParcelable(Intent.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(titleText);
                dest.writeString(actionKlass);
                dest.writeString(actionData);
                dest.writeString(icon);
                dest.writeString(textColor);
                // The flag is forwarded to the Intent's own writeToParcel call.
                dest.writeParcelable(actionIntent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }

            public Intent getActionIntent() {
                return actionIntent;
            }

            public void setActionIntent(Intent actionIntent) {
                this.actionIntent = actionIntent;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            /**
             * PopupInfo's Parcel constructor passes this to readTypedList to create each button.
             */
            public static final Parcelable.Creator<ActionableButton> CREATOR = new Parcelable.Creator<ActionableButton>() {
                public ActionableButton createFromParcel(Parcel in) {
                    return new ActionableButton(in);
                }

                public ActionableButton[] newArray(int size) {
                    return new ActionableButton[size];
                }
            };

            public String getTitleText() {
                return titleText;
            }

            public void setTitleText(String titleText) {
                this.titleText = titleText;
            }

            public String getActionData() {
                return actionData;
            }

            public void setActionData(String actionData) {
                this.actionData = actionData;
            }

            @Override
            public String toString() {
                return "ActionableButton{" +
                        "titleText='" + titleText + '\'' +
                        ", actionKlass='" + actionKlass + '\'' +
                        ", actionData='" + actionData + '\'' +
                        ", icon='" + icon + '\'' +
                        ", textColor='" + textColor + '\'' +
                        ", actionIntent=" + actionIntent +
                        '}';
            }
        }

    }

    public static class HomePagePreference {
        private boolean enable;
        private String message;
        private String title;

        @Override
        public String toString() {
            return "HomePagePreference{" +
                    "enable=" + enable +
                    ", message='" + message + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
