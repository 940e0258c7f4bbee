/*
 * Returns the result of CustomKey.NP.key applied to one fixed string literal, recomputed on every
 * call.
 */
package com.branetra.auth.utils.billing;

public class MiscUtils {

  public static String computePublicKey() {
    return CustomKey.NP.key("pwErV3x/0l2WxA93GQ7xDH2LAB/vBB/c+eLBBL9TrpBPSkdzKhiPaRfDJQs6sCPpo1pzJxQT+XCz6yZMhUvnhr+M2goPGT/77Gmk4C3g7/fr38VkEl5dNqnHySR31Ib67X9vvut7+zFb/a4Qc7DifDNXyuL4fsSuHjpwIDAQAB");
  }
}
