package com.galbevo.commonbase.entity;

/**
 * Texts and switches of a two-button tip popup (app.share.TipMsgPopup, app.share.SimpleTipPopup).
 * An empty title hides the title; empty button texts keep the layout's labels. By default the popup
 * shows a cancel button, closes on the back key and shows the content as plain text (isSwitch false).
 */
public class TipMsgBean {

    /**
     * All four texts start as null, so a fresh bean shows no title and the layout's button labels.
     */
    private String tipTitle;

    private String tipContent;

    private String tipSure;

    private String tipCancel;

    /**
     * false shows only the confirm button.
     */
    private boolean needCancel = true;

    /**
     * false keeps the popup open when the back key is pressed, so the user must choose a button.
     */
    private boolean backPressEnable = true;

    /** "switch" is a Java keyword; true puts the content into the common_switch_name text as HTML. */
    private boolean isSwitch;

    /**
     * The no-argument constructor keeps the defaults: cancel shown, back key enabled, content as
     * plain text.
     */
    public TipMsgBean() {
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public String getTipSure() {
        return tipSure;
    }

    public void setTipSure(String tipSure) {
        this.tipSure = tipSure;
    }

    public String getTipCancel() {
        return tipCancel;
    }

    public void setTipCancel(String tipCancel) {
        this.tipCancel = tipCancel;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }

    public boolean isBackPressEnable() {
        return backPressEnable;
    }

    public void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }
}
