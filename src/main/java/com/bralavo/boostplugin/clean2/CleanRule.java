/*
 * Named rule carried in a ProcessRecord's items. ProcessCleaner.applyRules compares name with
 * these constants as spelled, and for two of them it also checks count.
 */
package com.bralavo.boostplugin.clean2;

//进程规则
public final class CleanRule {
   public static final String DEF_NOT_CLEAN = "DefNotClean";
   public static final String ADVICE_KEEP = "AdviceKeep";
   public static final String ACCOUNT = "Accout";
   public static final String CLOUD_CTRL = "CloudCtrl";
   public static final String ABNORMAL_MEM = "AbnormalMem";
   public static final String SOCIAL_PROC = "SocialProc";
   public static final String LAST_APP = "LastApp";
   public static final String UNUSED_SVC = "UnuesdSvc";

   public int count = 0;
   public String name;
}
