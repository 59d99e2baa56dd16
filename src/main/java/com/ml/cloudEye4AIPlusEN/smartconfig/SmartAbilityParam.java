/*
 * Holds two lists, one of strings and one of integers, behind plain getters and setters. Nothing
 * here links their lengths or order, and each stays null until set.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class SmartAbilityParam {

    private List<String> AbilityList;
    private List<Integer>  AbilityVersionList;

    public List<String> getAbilityList() {
        return AbilityList;
    }

    public void setAbilityList(List<String> abilityList) {
        AbilityList = abilityList;
    }

    public List<Integer> getAbilityVersionList() {
        return AbilityVersionList;
    }

    public void setAbilityVersionList(List<Integer> abilityVersionList) {
        AbilityVersionList = abilityVersionList;
    }
}
