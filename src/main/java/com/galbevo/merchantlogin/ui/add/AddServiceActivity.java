/*
 * Shows a form for adding a service provider: a name field, five rate fields (edtAdd2 to edtAdd6)
 * and five per-transaction cost fields (edtCost1 to edtCost5), each with a clear icon beside it.
 * onCreate reads the record id, phone and name from the launching intent, attaches the clear-icon
 * watchers, and then asks the server for agent detail; if that reply carries an agent id, the name
 * is filled in from the server and locked. Saving runs validateInput, then a confirm popup, then
 * submitService, which turns the text into integers and posts them with the id, record id and
 * name. agentId is the shared state here: it is set by the detail reply or by a refused save, and
 * it is sent as "id" in both requests. The title-bar back button opens a warning popup, and the
 * system back key does nothing.
 */
package com.galbevo.merchantlogin.ui.add;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbusiness.entity.AgentDetailBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StepOne;
import com.galbevo.merchantlogin.entity.AddServiceResult;
import com.galbevo.merchantlogin.entity.ConfigBean;
import com.galbevo.merchantlogin.entity.RateConfigBean;
import com.galbevo.merchantlogin.entity.SaveBean;
import com.galbevo.merchantlogin.net.MerchantNetWork;

import app.common.RequestExtKt;
import app.share.TipMsgPopup;
import app.ui.base.BaseActivity;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import io.reactivex.Observable;
import merchant.MerchantInfoManager;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * <pre>
 * @desc: 新增服务商
 * </pre>
 */
public final class AddServiceActivity extends BaseActivity {
    /**
     * Lazily created by findCachedView and keyed by boxed view id; it stays null until the first
     * lookup.
     */
    public java.util.HashMap viewCache;
    /**
     * Holds the most recent submit-confirm popup so that its click listener can dismiss it through
     * the field.
     */
    public TipMsgPopup mAudiPopup;
    
    /**
     * Starts as "" and is sent as "id" in both the detail and save requests. The detail reply
     * fills it in, and so does a save reply that reports no success; with a non-empty value the
     * name field is locked.
     */
    public String agentId = "";
    
    /**
     * Taken from the intent extra "recordId" ("" when absent) and sent unchanged with the save
     * request.
     */
    public String recordId = "";
    
    /**
     * Taken from the intent extra "phone" ("" when absent) and used only in the detail request.
     */
    public String phone = "";
    
    /**
     * Must run after setContentView, because it looks up edtAdd1 and the title-bar back layout.
     */
    public final void initIntentData() {
        java.lang.String recordIdExtra = this.getIntent().getStringExtra("recordId");
        // A missing extra becomes "" so the request maps never carry a null for this key.
        if (recordIdExtra == null) {
            recordIdExtra = "";
        }
        this.recordId = recordIdExtra;
        java.lang.String phoneExtra = this.getIntent().getStringExtra("phone");
        if (phoneExtra == null) {
            phoneExtra = "";
        }
        this.phone = phoneExtra;
        // The name is set before addClearIconWatchers runs, so this text does not fire the edtAdd1
        // watcher, and imgAddDel1 keeps whatever visibility the layout gives it. A missing
        // "merName" extra leaves the field empty, because TextView treats null text as "".
        EditText edtAgentName = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1);
        String merName = this.getIntent().getStringExtra("merName");
        edtAgentName.setText(merName);
        // The title-bar back button does not close the screen directly; it opens the cost-not-set
        // popup, and only that popup's cancel button finishes the activity.
        LinearLayout backLayout = this.findViewById(com.galbevo.commonbase.R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                showCostNotSetTip();
            }
        });
    }
    
    /**
     * Called from onCreate, when agentId is still "", so the lookup relies on phone and the fixed
     * step value of 1. Nothing is changed unless the reply succeeds and carries a step-one
     * section.
     */
    public final void loadAgentDetail() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("step", 1);
        param.put("phone", this.phone);
        param.put("id", this.agentId);
        Observable request = MerchantNetWork.getMerchantApi().getAgentDetail(RequestBodyFactory.buildRequestBody(param));
        RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<AgentDetailBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            
            @Override
            public void onNext(ResponseInfo<AgentDetailBean> t) {
                // The reply is used only when it is a success and has a step-one section; any
                // other reply leaves the form untouched.
                if (t.isSuccessResult() && t.getData().getStepOne() != null) {
                    AddServiceActivity activity = AddServiceActivity.this;
                    AgentDetailBean data = t.getData();
                    Object agentIdValue;
                    if (data != null) {
                        StepOne stepOne;
                        if ((stepOne = data.getStepOne()) != null) {
                            agentIdValue = stepOne.getAgentId();
                        } else {
                            agentIdValue = null;
                        }
                    } else {
                        agentIdValue = null;
                    }
                    // The agent id may be any object; it is turned into its string form, and a
                    // missing id becomes "". For example, a numeric id 57 becomes "57".
                    java.lang.String agentIdText = null;
                    if (agentIdValue != null) {
                        agentIdText = agentIdValue.toString();
                    }
                    if (agentIdText == null) {
                        agentIdText = "";
                    }
                    activity.setAgentId(agentIdText);
                    java.lang.CharSequence currentAgentId = AddServiceActivity.this.getAgentId();
                    boolean isEmpty;
                    if (currentAgentId != null && currentAgentId.length() != 0) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }
                    
                    // An empty id means no existing provider was found: the name field stays
                    // editable and its clear icon is shown.
                    if (isEmpty) {
                        ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel1);
                        // The icon is hidden with INVISIBLE rather than GONE, which keeps its
                        // space in the layout, so the row does not shift.
                        delIcon.setVisibility(View.VISIBLE);
                    } else {
                        // setText fires the edtAdd1 watcher at once, which makes imgAddDel1
                        // VISIBLE for a non-empty name. The INVISIBLE call therefore has to come
                        // after setText, or the icon would stay shown on a field that has been
                        // disabled.
                        EditText edtAgentName = (EditText) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1);
                        StepOne stepOne = t.getData().getStepOne();
                        edtAgentName.setText(stepOne != null ? stepOne.getAgentName() : null);
                        edtAgentName = (EditText) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1);
                        edtAgentName.setEnabled(false);
                        ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel1);
                        delIcon.setVisibility(View.INVISIBLE);
                    }
                }
                
            }
        });
    }
    
    /**
     * Pairs each of the eleven fields with its own clear icon: edtAdd1..6 with imgAddDel1..6 and
     * edtCost1..5 with imgCostDel1..5. The icon is INVISIBLE when the field is empty and VISIBLE
     * otherwise. The watchers also fire on programmatic setText, including the clears in onClick.
     */
    public final void addClearIconWatchers() {
        EditText editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                // An empty or null Editable counts as empty, so the icon is hidden after a clear.
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                // INVISIBLE keeps the icon's space in the layout, so the text field does not
                // change width as the icon toggles.
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel1);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel1);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd2);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel2);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel2);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd3);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel3);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel3);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd4);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel4);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel4);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd5);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel5);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel5);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd6);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel6);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel6);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The cost fields follow the same rule with the imgCostDel icons, which numbering matches
        // edtCost.
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel1);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel1);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost2);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel2);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel2);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost3);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel3);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel3);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost4);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel4);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel4);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost5);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty;
                if (s == null || s.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                
                if (isEmpty) {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel5);
                    delIcon.setVisibility(View.INVISIBLE);
                } else {
                    ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgCostDel5);
                    delIcon.setVisibility(View.VISIBLE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
    
    /**
     * Builds a new popup on each call. The title reads as a kind reminder, the body warns that
     * this provider's cost is not set so merchants cannot trade, cancel reads "set next time" and
     * sure reads "continue setting".
     */
    public final void showCostNotSetTip() {
        TipMsgBean tipBean = new TipMsgBean();
        final TipMsgPopup popup = new TipMsgPopup(this);
        tipBean.setTipTitle("温馨提示");
        tipBean.setTipContent("该服务商成本未设置,商户无法交易");
        tipBean.setTipCancel("下次设置");
        tipBean.setTipSure("继续设置");
        popup.setTipMsg(tipBean);
        popup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int viewId = v.getId();
                // "Continue setting" only closes the popup and keeps the user on the form; "set
                // next time" finishes the activity without saving.
                if (viewId == com.galbevo.merchantlogin.R.id.ll_sure) {
                    popup.dismiss();
                } else if (viewId == com.galbevo.merchantlogin.R.id.ll_cancel) {
                    AddServiceActivity.this.finish();
                }
                
            }
        });
        popup.showPopupWindow();
    }
    
    // System back is ignored; leaving goes through the title bar back button.
    @Override
    public void onBackPressed() {
    }
    
    /**
     * Checks the fields in screen order and stops at the first empty one, so only one message
     * shows per attempt. The name and rate fields report through showToast, and the per-transaction
     * cost fields through showLongToast. Only emptiness is checked, not number format or range.
     */
    public final boolean validateInput() {
        if (TextUtils.isEmpty(this.getAddText1())) {
            this.showToast("请输入服务商名称");
            return false;
        } else if (TextUtils.isEmpty(this.getAddText2())) {
            this.showToast("请输入移动收款结算成本");
            return false;
        } else if (TextUtils.isEmpty(this.getAddText3())) {
            this.showToast("请输入银联二维码大额结算成本");
            return false;
        } else if (TextUtils.isEmpty(this.getAddText4())) {
            this.showToast("请输入银联二维码小额结算成本");
            return false;
        } else if (TextUtils.isEmpty(this.getAddText5())) {
            this.showToast("请输入支付宝支付结算成本");
            return false;
        } else if (TextUtils.isEmpty(this.getAddText6())) {
            this.showToast("请输入微信支付结算成本");
            return false;
        } else if (TextUtils.isEmpty(this.getCostText1())) {
            this.showLongToast("请输入移动收款笔数成本");
            return false;
        } else if (TextUtils.isEmpty(this.getCostText2())) {
            this.showLongToast("请输入银联二维码大额笔数成本");
            return false;
        } else if (TextUtils.isEmpty(this.getCostText3())) {
            this.showLongToast("请输入银联二维码小额笔数成本");
            return false;
        } else if (TextUtils.isEmpty(this.getCostText4())) {
            this.showLongToast("请输入支付宝支付笔数成本");
            return false;
        } else if (TextUtils.isEmpty(this.getCostText5())) {
            this.showLongToast("请输入微信支付笔数成本");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Each getter reads the live field text through findCachedView on every call, so validateInput
     * and submitService always see what is on screen at that moment.
     */
    public final String getCostText1() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost1)).getText().toString();
    }
    
    public final String getCostText2() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost2)).getText().toString();
    }
    
    public final String getCostText3() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost3)).getText().toString();
    }
    
    public final String getCostText4() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost4)).getText().toString();
    }
    
    public final String getCostText5() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost5)).getText().toString();
    }
    
    /**
     * edtAdd1 holds the provider name, sent as "agentName"; the getters for edtAdd2 to edtAdd6
     * feed the rates.
     */
    public final String getAddText1() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1)).getText().toString();
    }
    
    public final String getAddText2() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd2)).getText().toString();
    }
    
    public final String getAddText3() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd3)).getText().toString();
    }
    
    public final String getAddText4() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd4)).getText().toString();
    }
    
    public final String getAddText5() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd5)).getText().toString();
    }
    
    public final String getAddText6() {
        return ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd6)).getText().toString();
    }
    
    /**
     * Reached only from onClick after validateInput passes. Each call creates a new popup and
     * overwrites mAudiPopup, so the listener always dismisses the newest one.
     */
    public final void showSubmitConfirm() {
        TipMsgBean tipBean = new TipMsgBean();
        this.mAudiPopup = (new TipMsgPopup(this));
        tipBean.setTipContent("确认提交信息？");
        tipBean.setTipSure("确认");
        tipBean.setTipCancel("取消");
        TipMsgPopup popup = this.mAudiPopup;
        popup.setTipMsg(tipBean);
        
        popup = this.mAudiPopup;
        popup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int viewId = v.getId();
                if (viewId == com.galbevo.merchantlogin.R.id.ll_sure) {
                    // submitService runs first and shows its loading indicator before the popup is
                    // dismissed; the request itself is asynchronous, so the dismiss is not delayed
                    // by it.
                    AddServiceActivity.this.submitService();
                    AddServiceActivity.this.mAudiPopup.dismiss();
                } else if (viewId == com.galbevo.merchantlogin.R.id.ll_cancel) {
                    AddServiceActivity.this.mAudiPopup.dismiss();
                }
                
            }
        });
        if (popup != null) {
            popup.showPopupWindow();
        }
    }
    
    // Rate values are sent multiplied by 10000.
    public final long yuanToFen(double yuan) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.0038 becomes
        // exactly 0.0038, times 10000.0 gives 38.00000, and that becomes 38. toBigInteger drops
        // the fraction toward zero, so 0.00385 gives 38.5 and then 38, not 39.
        return java.math.BigDecimal.valueOf(yuan).multiply(java.math.BigDecimal.valueOf(10000.0)).toBigInteger().longValue();
    }
    
    /**
     * Reads all eleven fields, converts ten of them to integers, and posts them in a SaveBean
     * together with agentId, recordId and the name. Loading is shown first, so each exit path must
     * call hideLoading: the catch block, onError and onNext.
     */
    public final void submitService() {
        this.showLoading();
        ConfigBean merchantBean = new ConfigBean();
        RateConfigBean payXBean = new RateConfigBean();
        // Double.parseDouble throws NumberFormatException on text that is not a number.
        // validateInput only checks that a field is not empty, so input like "." reaches this line
        // and is caught below.
        try {
        // The five rate fields go through yuanToFen: they are scaled by 10000 and truncated.
        payXBean.setQuick(yuanToFen(Double.parseDouble(this.getAddText2())));
        payXBean.setUnionPayBigQrCode(yuanToFen(Double.parseDouble(this.getAddText3())));
        payXBean.setUnionPayQrCode(yuanToFen(Double.parseDouble(this.getAddText4())));
        payXBean.setAlipay(yuanToFen(Double.parseDouble(this.getAddText5())));
        payXBean.setWeChat(yuanToFen(Double.parseDouble(this.getAddText6())));
        // The five cost fields are scaled by 100 and rounded half up, unlike the rates, which are
        // truncated. For example, "0.125" gives 12.5, which rounds to 13, and "2" gives 200.
        merchantBean.setSQuick(Math.round(Double.parseDouble(this.getCostText1()) * (double)100));
        merchantBean.setSUnionPayBigQrCode(Math.round(Double.parseDouble(this.getCostText2()) * (double)100));
        merchantBean.setSUnionPayQrCode(Math.round(Double.parseDouble(this.getCostText3()) * (double)100));
        merchantBean.setSAlipay(Math.round(Double.parseDouble(this.getCostText4()) * (double)100));
        merchantBean.setSWeChat(Math.round(Double.parseDouble(this.getCostText5()) * (double)100));
        } catch (NumberFormatException e) {
            this.hideLoading();
            this.showToast("请输入正确的数字");
            return;
        }
        // Costs go in as the first argument and rates as the second, matching the
        // ConfigBean/RateConfigBean pair built above.
        SaveBean costRateConfig = new SaveBean(merchantBean, payXBean);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // For a new provider this is "" unless a detail reply or a refused save has set it;
        // sending a set id makes a repeat save refer to the same provider.
        param.put("id",this.agentId);
        param.put("recordId", this.recordId);
        param.put("agentName", this.getAddText1());
        param.put("costRateConfig", costRateConfig);
        Observable request = MerchantNetWork.getMerchantApi().addService(RequestBodyFactory.buildRequestBody(param));
        RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<AddServiceResult>>() {
            @Override
            public void onError(Throwable e) {
                // Loading is hidden before the base observer handles the error.
                AddServiceActivity.this.hideLoading();
                super.onError(e);
            }
            
            @Override
            public void onNext(ResponseInfo<AddServiceResult> t) {
                AddServiceActivity.this.hideLoading();
                // A non-success result only hides loading; the form stays as it is and no message
                // is shown here.
                if (t.isSuccessResult()) {
                    if (t.getData().getSuccess()) {
                        // A saved provider changes the agent detail held by MerchantInfoManager,
                        // so it is refreshed (with true) before the screen closes.
                        MerchantInfoManager.Companion.getInstance().getAgentDetail(true);
                        AddServiceActivity activity = AddServiceActivity.this;
                        String msg = t.getMsg();
                        activity.showToast(msg);
                        // RESULT_OK lets the launching screen know that a provider was added;
                        // after finish the user returns to it.
                        AddServiceActivity.this.setResult(Activity.RESULT_OK);
                        AddServiceActivity.this.finish();
                    } else {
                        AddServiceActivity activity = AddServiceActivity.this;
                        // A successful request whose data reports no success shows the returned
                        // error and keeps the returned id as agentId. The name field is then
                        // locked, so a second save sends that id with the same name. The icon is
                        // hidden directly, since no setText runs here to fire the watcher.
                        String error = String.valueOf(t.getData().getError());
                        activity.showToast(error);
                        AddServiceActivity.this.setAgentId(String.valueOf(t.getData().getId()));
                        EditText edtAgentName = (EditText) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1);
                        edtAgentName.setEnabled(false);
                        ImageView delIcon = (ImageView) AddServiceActivity.this.findCachedView(com.galbevo.merchantlogin.R.id.imgAddDel1);
                        delIcon.setVisibility(View.INVISIBLE);
                    }
                }
                
            }
        });
    }
    
    public final String getAgentId() {
        return this.agentId;
    }
    
    /**
     * Written by both response handlers and read back by loadAgentDetail to decide whether to lock
     * the name field.
     */
    public final void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    
    /**
     * Dispatches taps by view id. Save goes through validateInput before the confirm popup, so no
     * request is built from an empty field. Each clear icon empties its paired field, and that
     * field's watcher then hides the icon.
     */
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.galbevo.merchantlogin.R.id.tvSaveData) {
            if (this.validateInput()) {
                this.showSubmitConfirm();
            }
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel1) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd1)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel2) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd2)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel3) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd3)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel4) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd4)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel5) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd5)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgAddDel6) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtAdd6)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgCostDel1) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost1)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgCostDel2) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost2)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgCostDel3) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost3)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgCostDel4) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost4)).setText("");
        } else if (viewId == com.galbevo.merchantlogin.R.id.imgCostDel5) {
            ((EditText) this.findCachedView(com.galbevo.merchantlogin.R.id.edtCost5)).setText("");
        }
        
    }
    
    /**
     * Order matters: the layout must be set before any findCachedView call, the intent text is
     * applied before the watchers attach, and the detail request goes last so that its reply can
     * overwrite and lock the intent name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.galbevo.merchantlogin.R.layout.merchant_activity_add_service);
        this.setStatusBar(com.galbevo.merchantlogin.R.color.white, true);
        this.setTitleText("新增服务商");
        this.initIntentData();
        this.addClearIconWatchers();
        this.loadAgentDetail();
    }
    
    // Looks views up once and caches them by id.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored, but get then returns null again, so the next call looks
        // the view up afresh instead of keeping the miss.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            // Runs against the content view set in onCreate; an id that is not in that layout
            // gives null, and the cast at the call site then passes that null on.
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

}
