/*
 * Holds two lookup tables indexed by PwdStatus ordinal, each mapping a status to a small case
 * number; any status not assigned below stays 0.
 */
package h.n.f.m.security;

import com.galbevo.hxmeng.ui.security.PayPwdActivity;

public final class PayPwdStepSwitchMap {

  /**
   * Sized from values().length, so every ordinal has a slot.
   */
  public static final int[] $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step = new int[PayPwdActivity.PwdStatus.values().length];
  public static final int[] $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$;

  static {
    PayPwdActivity.PwdStatus setStepOne = PayPwdActivity.PwdStatus.SET_STEP_ONE;
    // In the first table, SET_STEP_ONE through MODIFY_STEP_THREE get 1 to 5 and FORGET_STEP_TWO
    // gets 6. FORGET_STEP_ONE is never assigned here, so it stays 0.
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[setStepOne.ordinal()] = 1;
    PayPwdActivity.PwdStatus setStepTwo = PayPwdActivity.PwdStatus.SET_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[setStepTwo.ordinal()] = 2;
    PayPwdActivity.PwdStatus modifyStepOne = PayPwdActivity.PwdStatus.MODIFY_STEP_ONE;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepOne.ordinal()] = 3;
    PayPwdActivity.PwdStatus modifyStepTwo = PayPwdActivity.PwdStatus.MODIFY_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepTwo.ordinal()] = 4;
    PayPwdActivity.PwdStatus modifyStepThree = PayPwdActivity.PwdStatus.MODIFY_STEP_THREE;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepThree.ordinal()] = 5;
    PayPwdActivity.PwdStatus forgetStepTwo = PayPwdActivity.PwdStatus.FORGET_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[forgetStepTwo.ordinal()] = 6;
    // The second table numbers the same statuses but adds FORGET_STEP_ONE as 6, shifting
    // FORGET_STEP_TWO to 7. For example, FORGET_STEP_TWO maps to 6 in the first table and 7 here.
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$ = new int[PayPwdActivity.PwdStatus.values().length];
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[setStepOne.ordinal()] = 1;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[setStepTwo.ordinal()] = 2;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepOne.ordinal()] = 3;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepTwo.ordinal()] = 4;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepThree.ordinal()] = 5;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[PayPwdActivity.PwdStatus.FORGET_STEP_ONE.ordinal()] = 6;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[forgetStepTwo.ordinal()] = 7;
  }
}
