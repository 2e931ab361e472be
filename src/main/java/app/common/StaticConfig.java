/*
 * Holds the app's static configuration as a process-wide singleton. It keeps the raw
 * StaticResources, individual entries picked out of its lists by resource key, and two icon lists.
 * applyResources is the only writer here; ResourceLoader calls it with cached or fetched data, and
 * callers read entries through the getters. Entries absent from a new payload keep their previous
 * values, apart from the few reset first, so repeated applications merge rather than replace.
 * Access goes through Companion.requireInstance, which creates an empty instance on first use.
 */
package app.common;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;

import app.util.SpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 静态资源配置
 */

public final class StaticConfig {

    /**
     * Set first in applyResources and never cleared by it. ResourceLoader.loadResources treats a
     * non-null value as already loaded and skips all fetching.
     */
    public StaticResources resources;
    /**
     * Protocol entries, filled from the protocol list by resKey. A field keeps its old entry when
     * a later payload lacks its key.
     */
    public StaticCommonBean wxProtocol;
    public StaticCommonBean actImage;
    public StaticCommonBean naturalImage;
    public StaticCommonBean tradeBank;
    public StaticCommonBean supportSettleCardList;
    public StaticCommonBean privacyProtocol;
    public StaticCommonBean userPrivacyProtocol;
    public StaticCommonBean shareRegProtocol;
    public StaticCommonBean ysfOperProtocol;
    public StaticCommonBean wxAuth;
    public StaticCommonBean zfbAuth;
    public StaticCommonBean wxAliApply;

    /**
     * Description entries, filled from the description list. merchantCustomer supplies the base
     * address that BannerNavigator.openCustomerService reads.
     */
    public StaticCommonBean merchantCustomer;
    public StaticCommonBean stationDesc;
    public StaticCommonBean settleCardDesc;
    public StaticCommonBean servicePhone;
    public StaticCommonBean serviceWorkTime;
    public StaticCommonBean c2bTradeTime;
    public StaticCommonBean specialArea;
    public StaticCommonBean specialIndustry;
    public StaticCommonBean thermalRepair;
    public StaticCommonBean thermalRepairVersion;
    public StaticCommonBean upgradeTips;
    public StaticCommonBean upgradeMerchantProtocol;

    /**
     * Filled from the protocol list and the description list respectively.
     */
    public StaticCommonBean userRegProtocol;
    public StaticCommonBean settleEntryDesc;

    public StaticCommonBean prodFlag;//是否是生产区

    /**
     * Created empty and updated in place by applyResources with clear and addAll, so lists already
     * returned by the getters reflect later applications.
     */
    public List<StaticCommonBean> appHomeIcons = new ArrayList<>();
    public List<StaticCommonBean> terCodeIcons = new ArrayList<>();

    /**
     * Backing slot for the singleton; it is null until the companion first creates it, and again
     * after clearInstance.
     */
    public static StaticConfig instance;

    /**
     * Stateless companion carrying the singleton operations; it reads and writes the static
     * instance slot.
     */
    public static final StaticConfigCompanion Companion = new StaticConfigCompanion(null);

    public StaticConfig() {

    }

    /**
     * Each list is skipped entirely when null. Keys are matched with no break, so when a key
     * appears twice the later entry wins. Called from ResourceLoader, this runs on the io
     * scheduler and mutates the shared instance there.
     */
    public final void applyResources(StaticResources datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.resources = datas;
        // For example, an entry with key mcquick_privacy becomes privacyProtocol, while
        // mcquick_user_privacy becomes userPrivacyProtocol.
        List<StaticCommonBean> b2cAppProtocolList = datas.getProtocolList();
        if (b2cAppProtocolList != null) {
            Iterator iterator = b2cAppProtocolList.iterator();
            while (iterator.hasNext()) {
                StaticCommonBean it = (StaticCommonBean) iterator.next();
                if (Intrinsics.areEqual("APP_PROTOCOL_KQ_MER", it.getResKey())) {

                }
                if (Intrinsics.areEqual("APP_PROTOCOL_KQ_MER_PRIVACY", it.getResKey())) {

                }
                if (Intrinsics.areEqual("mcquick_user_reg", it.getResKey())) {
                    this.userRegProtocol = it;
                }
                if (Intrinsics.areEqual("mcquick_user_privacy", it.getResKey())) {
                    this.userPrivacyProtocol = it;
                }
                if (Intrinsics.areEqual("mcquick_privacy", it.getResKey())) {
                    this.privacyProtocol = it;
                }
                if (Intrinsics.areEqual("APP_PROTOCOL_KSS_WX", it.getResKey())) {
                    this.wxProtocol = it;
                }
                if (Intrinsics.areEqual("APP_PROTOCOL_KSS_VIP", it.getResKey())) {

                }
                if (Intrinsics.areEqual("APP_PROTOCOL_UPGRADE_MERCHANT", it.getResKey())) {
                    this.upgradeMerchantProtocol = it;
                }
                if (Intrinsics.areEqual("mcquick_share_reg", it.getResKey())) {
                    this.shareRegProtocol = it;
                }
                if (Intrinsics.areEqual("mcquick_ysf_oper", it.getResKey())) {
                    this.ysfOperProtocol = it;
                }
                if (Intrinsics.areEqual("mcquick_wx_auth", it.getResKey())) {
                    this.wxAuth = it;
                }
                if (Intrinsics.areEqual("mcquick_zfb_auth", it.getResKey())) {
                    this.zfbAuth = it;
                }
                if (Intrinsics.areEqual("hxm_wx_auth", it.getResKey())) {

                }
                if (Intrinsics.areEqual("hxm_zfb_auth", it.getResKey())) {

                }
            }
        }
        List<StaticCommonBean> b2cAppPictureList;
        // Only the activity image and the natural image are picked from the picture list.
        if (datas.getPictureList() != null) {
            b2cAppPictureList = datas.getPictureList();
            Iterator iterator = b2cAppPictureList.iterator();
            while (iterator.hasNext()) {
                StaticCommonBean it = (StaticCommonBean) iterator.next();
                if (Intrinsics.areEqual("app_act_img", it.getResKey())) {
                    this.actImage = it;
                }
                if (Intrinsics.areEqual("app_natural", it.getResKey())) {
                    this.naturalImage = it;
                }
            }
        }
        // thermalRepair is reset before the description scan. It becomes null when the new payload
        // has no description list or no matching key, while the other description fields keep
        // their old values.
        this.thermalRepair = null;
        List<StaticCommonBean> b2cAppDescList;
        if (datas.getDescList() != null) {
            b2cAppDescList = datas.getDescList();
            Iterator iterator = b2cAppDescList.iterator();

            while (iterator.hasNext()) {
                StaticCommonBean it = (StaticCommonBean) iterator.next();
                if (Intrinsics.areEqual("APP_SETTLE_DESC", it.getResKey())) {

                }
                if (Intrinsics.areEqual("is_prod", it.getResKey())) {
                    this.prodFlag = it;
                }
                if (Intrinsics.areEqual("APP_STATION_DESC", it.getResKey())) {
                    this.stationDesc = it;
                }
                // The key must match the server exactly as written here; this entry feeds the
                // customer-service page.
                if (Intrinsics.areEqual("app_mer_curstomer", it.getResKey())) {
                    this.merchantCustomer = it;
                }
                if (Intrinsics.areEqual("support_trade_bank", it.getResKey())) {
                    this.tradeBank = it;
                }
                if (Intrinsics.areEqual("app_support_settle_card_list", it.getResKey())) {
                    this.supportSettleCardList = it;
                }
                if (Intrinsics.areEqual("APP_THERMAL_REPAIR", it.getResKey())) {
                    this.thermalRepair = it;
                    String repairValue = this.thermalRepair != null ? this.thermalRepair.getResValue() : null;
                    // A non-empty value is also persisted through SpUtil; an empty or null value
                    // leaves the stored preference untouched.
                    if (repairValue != null && repairValue.length() != 0) {
                        SpUtil.putString("SOPHIX_ACCOUNT", this.thermalRepair != null ? this.thermalRepair.getResValue() : null);
                    }
                }
                if (Intrinsics.areEqual("APP_THERMAL_REPAIR_VERSION", it.getResKey())) {
                    this.thermalRepairVersion = it;
                }
                if (Intrinsics.areEqual("APP_UPGRADE_TIPS", it.getResKey())) {
                    this.upgradeTips = it;
                }
                if (Intrinsics.areEqual("APP_SPECIAL_AREA", it.getResKey())) {
                    this.specialArea = it;
                }
                if (Intrinsics.areEqual("APP_SPECIAL_INDUSTRY", it.getResKey())) {
                    this.specialIndustry = it;
                }
                if (Intrinsics.areEqual("APP_B2C_TRADE_TIME", it.getResKey())) {

                }
                if (Intrinsics.areEqual("APP_C2B_TRADE_TIME", it.getResKey())) {
                    this.c2bTradeTime = it;
                }
                if (Intrinsics.areEqual("app_service_phone", it.getResKey())) {
                    this.servicePhone = it;
                }
                if (Intrinsics.areEqual("app_service_work_time", it.getResKey())) {
                    this.serviceWorkTime = it;
                }
                if (Intrinsics.areEqual("app_deit_setle_card_desc", it.getResKey())) {
                    this.settleCardDesc = it;
                }

                if (Intrinsics.areEqual("APP_SETTLE_ENTRY_DESC", it.getResKey())) {
                    this.settleEntryDesc = it;
                }
            }
        }

        // The terminal icon list replaces terCodeIcons wholly; a null list leaves the previous
        // icons in place rather than emptying them.
        List<StaticCommonBean> b2cAppTerminalIconList = datas.getTerCodeIconList();
        if (b2cAppTerminalIconList != null) {
            this.terCodeIcons.clear();

            List<StaticCommonBean> tarBeans = b2cAppTerminalIconList;
            this.terCodeIcons.addAll(tarBeans);
        }

        // wxAliApply is reset only when a home icon list arrives, so a payload without one keeps
        // the previous entry.
        if (datas.getAppHomeIconList() != null) {

            this.wxAliApply = null;

            List<StaticCommonBean> b2cAppIconList = datas.getAppHomeIconList();
            if (b2cAppIconList != null) {
                this.appHomeIcons.clear();
                List<StaticCommonBean> tarBeans = b2cAppIconList;
                this.appHomeIcons.addAll(tarBeans);
            }
            // The incoming list is iterated again after copying, to pick out the wx/ali apply
            // entry by key.
            Iterator iterator = datas.getAppHomeIconList().iterator();
            while (iterator.hasNext()) {

                StaticCommonBean it = (StaticCommonBean) iterator.next();
                if (Intrinsics.areEqual("APP_KSS_REC", it.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_CARD", it.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_INTEGRAL", it.getResKey())) {

                }
                if (Intrinsics.areEqual("app_sign_info", it.getResKey())) {

                }
                if (Intrinsics.areEqual("app_apply_agent", it.getResKey())) {

                }
                if (Intrinsics.areEqual("app_wx_ali_apply", it.getResKey())) {
                    this.wxAliApply = it;
                }
                if (Intrinsics.areEqual("app_use_manual", it.getResKey())) {

                }
            }
        }
    }

    /**
     * Each getter returns its entry, or null while no payload has supplied that key.
     */
    public StaticCommonBean getWxProtocol() {
        return this.wxProtocol;
    }

    public StaticCommonBean getPrivacyProtocol() {
        return this.privacyProtocol;
    }

    public StaticCommonBean getYsfOperProtocol() {
        return this.ysfOperProtocol;
    }

    public StaticCommonBean getWxAuth() {
        return this.wxAuth;
    }

    public StaticCommonBean getZfbAuth() {
        return this.zfbAuth;
    }

    public StaticCommonBean getC2bTradeTime() {
        return this.c2bTradeTime;
    }

    public StaticCommonBean getSpecialArea() {
        return this.specialArea;
    }

    public StaticCommonBean getUpgradeTips() {
        return this.upgradeTips;
    }

    /**
     * Returns the held list itself, so callers see later clear and addAll calls and share any
     * changes they make.
     */
    public List<StaticCommonBean> getAppHomeIcons() {
        return this.appHomeIcons;
    }

    public StaticCommonBean getMerchantCustomer() {
        return this.merchantCustomer;
    }

    public StaticCommonBean getServiceWorkTime() {
        return this.serviceWorkTime;
    }

    public StaticCommonBean getServicePhone() {
        return this.servicePhone;
    }

    public StaticCommonBean getNaturalImage() {
        return this.naturalImage;
    }

    public StaticCommonBean getWxAliApply() {
        return this.wxAliApply;
    }

    public StaticCommonBean getSettleEntryDesc() {
        return this.settleEntryDesc;
    }

    public StaticCommonBean getUserPrivacyProtocol() {
        return this.userPrivacyProtocol;
    }

    public StaticCommonBean getStationDesc() {
        return this.stationDesc;
    }

    public StaticCommonBean getTradeBank() {
        return this.tradeBank;
    }

    public StaticCommonBean getSupportSettleCardList() {
        return this.supportSettleCardList;
    }

    public StaticCommonBean getShareRegProtocol() {
        return this.shareRegProtocol;
    }

    public StaticCommonBean getActImage() {
        return this.actImage;
    }

    public StaticCommonBean getProdFlag() {
        return this.prodFlag;
    }

    public StaticCommonBean getUserRegProtocol() {
        return this.userRegProtocol;
    }

    public StaticCommonBean getUpgradeMerchantProtocol() {
        return this.upgradeMerchantProtocol;
    }

    public StaticCommonBean getSettleCardDesc() {
        return this.settleCardDesc;
    }

    public StaticCommonBean getThermalRepairVersion() {
        return this.thermalRepairVersion;
    }

    public StaticCommonBean getSpecialIndustry() {
        return this.specialIndustry;
    }

    public StaticResources getResources() {
        return this.resources;
    }

    public List<StaticCommonBean> getTerCodeIcons() {
        return this.terCodeIcons;
    }

    /**
     * Plain static accessor with no lock and no lazy creation; unlike Companion.requireInstance,
     * it returns null before first creation.
     */
    public static final StaticConfig getInstance() {
        return instance;
    }

    public static final void setInstance(StaticConfig config) {
        instance = config;
    }

    /**
     * Marker overload that calls the no-arg constructor and ignores the marker.
     */
    public StaticConfig(DefaultConstructorMarker marker) {
        this();
    }

    public static final class StaticConfigCompanion {

        public StaticConfigCompanion() {
        }

        /**
         * Synchronized on the companion, so concurrent first calls through this method create only
         * one instance.
         */
        public final synchronized StaticConfig requireInstance() {
            StaticConfig config = this.ensureInstance();
            Intrinsics.checkNotNull(config);
            return config;
        }

        /**
         * Creates an empty instance when the slot is null and returns whatever the slot then
         * holds. It takes no lock of its own; the locking comes from requireInstance.
         */
        public final StaticConfig ensureInstance() {
            if (StaticConfig.getInstance() == null) {
                StaticConfig.setInstance(new StaticConfig());
            }
            return StaticConfig.getInstance();
        }

        /**
         * After this, the next requireInstance creates an empty instance with null resources, so
         * ResourceLoader.loadResources reads the cache or network again instead of returning at
         * once.
         */
        public final void clearInstance() {
            this.setInstance((StaticConfig) null);
        }

        public final void setInstance(StaticConfig staticResourceSession) {
            StaticConfig.setInstance(staticResourceSession);
        }

        public StaticConfigCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
