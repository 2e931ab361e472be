package h.n.f.m.security;

import com.galbevo.hxmeng.ui.security.PayPwdActivity;

public final class PayPwdStepSwitchMap {

  /**
   * Maps each Step ordinal to a 1-based case number for switch statements; steps not listed stay
   * 0, which no case matches.
   */
  public static final int[] $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step = new int[PayPwdActivity.Step.values().length];
  /**
   * Second table for another switch over Step; unlike the first it also numbers FORGET_STEP_ONE,
   * so FORGET_STEP_TWO is 7 here but 6 above.
   */
  public static final int[] $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$;

  static {
    PayPwdActivity.Step setStepOne = PayPwdActivity.Step.SET_STEP_ONE;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[setStepOne.ordinal()] = 1;
    PayPwdActivity.Step setStepTwo = PayPwdActivity.Step.SET_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[setStepTwo.ordinal()] = 2;
    PayPwdActivity.Step modifyStepOne = PayPwdActivity.Step.MODIFY_STEP_ONE;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepOne.ordinal()] = 3;
    PayPwdActivity.Step modifyStepTwo = PayPwdActivity.Step.MODIFY_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepTwo.ordinal()] = 4;
    PayPwdActivity.Step modifyStepThree = PayPwdActivity.Step.MODIFY_STEP_THREE;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[modifyStepThree.ordinal()] = 5;
    PayPwdActivity.Step forgetStepTwo = PayPwdActivity.Step.FORGET_STEP_TWO;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step[forgetStepTwo.ordinal()] = 6;
    // Built inside the static block after the first table, so both tables share the same Step
    // constants read above.
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$ = new int[PayPwdActivity.Step.values().length];
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[setStepOne.ordinal()] = 1;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[setStepTwo.ordinal()] = 2;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepOne.ordinal()] = 3;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepTwo.ordinal()] = 4;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[modifyStepThree.ordinal()] = 5;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[PayPwdActivity.Step.FORGET_STEP_ONE.ordinal()] = 6;
    $SwitchMap$com$galbevo$hxmeng$ui$security$PayPwdActivity$Step$[forgetStepTwo.ordinal()] = 7;
  }
}
