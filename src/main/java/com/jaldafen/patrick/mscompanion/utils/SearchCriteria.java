/*
 * Holds the chosen criteria for a monster search: a list of names plus ability, class and
 * base-form options, each starting at "Any" or at excluding base forms.
 */
package com.jaldafen.patrick.mscompanion.utils;

import java.util.ArrayList;

/**
 * Data class for search criteria options.
 */
class SearchCriteria{
    public ArrayList names = new ArrayList();
    public String ability1 = "Any";
    public String ability2 = "Any";
    public String monsterClass = "Any";
    public boolean excludeBaseForms = true;

    public SearchCriteria(){
    }

    public void addName(String name){
        // Duplicates are skipped, so each name appears once, in first-added order.
        if(!names.contains(name)){
            names.add(name);
        }
    }

    public void setExcludeBaseForms(boolean excludeBaseForms){
        this.excludeBaseForms = excludeBaseForms;
    }
    public void setAbility1(String ability1){
        this.ability1 = ability1;
    }
    public void setAbility2(String ability2){
        this.ability2 = ability2;
    }
    public void setMonsterClass(String monsterClass){
        this.monsterClass = monsterClass;
    }
}
