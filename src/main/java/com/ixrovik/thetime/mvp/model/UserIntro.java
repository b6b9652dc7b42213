/*
 * Plain public data holder for a profile: text fields, two String lists and a hasVideo flag, with
 * no logic.
 */
package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class UserIntro {

    public String userRealname;
    public String userBrithday;
    public String celebNationality;
    public String celebNation;
    public String celebProfession;
    public String celebSchool;
    public String celebType;
    public String celebExperience;
    public String celebAchievement;
    public List<String> exerciseTypeList;
    public List<String> imgUrlList;

    public boolean hasVideo;

}
