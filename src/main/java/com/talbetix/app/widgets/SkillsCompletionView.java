/*
 * Lets the user pick skills as tokens, each held as a Person and drawn from the skill_token layout
 * with its name shown. Text typed without a matching suggestion becomes a Person built from that
 * text. When duplicates are switched off, a token whose name matches an already chosen one,
 * ignoring case, is dropped.
 */
package com.talbetix.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetix.app.R;
import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.models.Person;

public class SkillsCompletionView extends TokenCompleteTextView<Person> {
    /**
     * Starts as true, so duplicates are accepted until allowDuplicates(false) is called.
     */
    private boolean allowDuplicates = true;

    public SkillsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected View getViewForObject(Person person) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only so the layout parameters resolve; attachToRoot is false, so
        // the view is not added to that parent here.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.skill_token, (ViewGroup)SkillsCompletionView.this.getParent(), false);
        try {
            ((TextView) view.findViewById(R.id.name)).setText(person.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    @Override
    protected Person defaultObject(String completionText) {
        // The typed text fills both constructor arguments, so "Kotlin" becomes Person("Kotlin",
        // "Kotlin").
        return new Person(completionText,completionText);
    }

    /** Whether a token whose name is already chosen may be added again (this version of the view has no such switch). */
    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    @Override
    public boolean shouldIgnoreToken(Person token) {
        if (allowDuplicates) return false;
        // This is a linear scan over the current tokens, so "java" is ignored once "Java" is
        // chosen.
        for (Person chosen : getObjects()) if (chosen.getName().equalsIgnoreCase(token.getName())) return true;
        return false;
    }
}
