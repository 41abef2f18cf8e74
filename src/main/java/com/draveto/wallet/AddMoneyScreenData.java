/*
 * Plain data holder for the add-money screen: a heading that reuses AddWalletScreenData.Heading, a
 * list of integer money options and a pg URL string, with getters, setters and a toString for
 * logging.
 */
package com.draveto.wallet;

import java.util.List;

public class AddMoneyScreenData {
    private AddWalletScreenData.Heading  heading;
    /**
     * Stored and returned as the same list reference, so a caller that edits the returned list
     * edits this object's data.
     */
    private List<Integer> moneyOptionsList;
    private String                       pgUrl;

    public AddWalletScreenData.Heading getHeading() {
        return heading;
    }

    public void setHeading(AddWalletScreenData.Heading heading) {
        this.heading = heading;
    }

    public List<Integer> getMoneyOptionsList() {
        return moneyOptionsList;
    }

    public void setMoneyOptionsList(List<Integer> moneyOptionsList) {
        this.moneyOptionsList = moneyOptionsList;
    }

    public String getPgUrl() {
        return pgUrl;
    }

    public void setPgUrl(String pgUrl) {
        this.pgUrl = pgUrl;
    }

    @Override
    public String toString() {
        // Only pgUrl is wrapped in quotes. The heading and the list print through their own
        // toString, and a null field prints as null.
        return "AddMoneyScreenData{" +
                "heading=" + heading +
                ", moneyOptionsList=" + moneyOptionsList +
                ", pgUrl='" + pgUrl + '\'' +
                '}';
    }
}
