/*
 * Holds a list of skills and a status code in private fields with getters only. Nothing in this
 * class assigns them, so they stay null unless they are filled reflectively or by deserialization.
 */
package com.talbetix.app.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SkillByKeyWordModel implements Serializable
{

    private ArrayList<Skills> skills;
    private Integer status;

    public ArrayList<Skills> getSkills() {
        return skills;
    }

    public Integer getStatus() {
        return status;
    }

    public static class Skills implements Serializable {

        private String id;
        private String tagName;

        public String getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }
    }

}
