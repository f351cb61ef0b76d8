/*
 * Names cast roles and gives two helpers over a map from role to people. Builder fills the map one
 * person per call, keyed by role. Extractor turns the people of one role into a comma-separated
 * string of full names.
 */
package com.talnemex.baselib.mediacontent;

import android.support.annotation.NonNull;

import com.talnemex.baselib.mediacontent.simple.SimplePerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public interface CastMember {
    String ACTOR = "actor";
    String DIRECTOR = "director";
    String PRODUCER = "producer";
    String EDITOR = "editor";
    String WRITER = "writer";
    String COMPOSER = "composer";
    String PRESENTER = "presenter";
    public static final String UNDEFINED = "";

    @NonNull
    Person getPerson();

    @NonNull
    String getId();

    @NonNull
    String getRole();

    class Extractor {

        @NonNull
        public static String getNamesByRole(String role, HashMap<String, List<Person>> persons) {
            // A role with no entry gives UNDEFINED.
            if (!persons.containsKey(role))
                return UNDEFINED;
            final StringBuilder builder = new StringBuilder();
            for (Person person: persons.get(role)) {
                builder.append(person.getFullName()).append(", ");
            }
            // Drops the trailing ", "; for people named "A B" and "C" the result is "A B, C", and
            // an empty list gives an empty string.
            if (builder.length() > 2) {
                builder.setLength(builder.length() - 2);
            }
            return builder.toString();
        }
    }

    class Builder {

        /**
         * A LinkedHashMap, so roles keep the order in which they were first added.
         */
        private HashMap<String, List<Person>> persons = new LinkedHashMap<>();

        public Builder addActor(@NonNull String... names) {
            return addPerson(ACTOR, names);
        }

        public Builder addDirector(@NonNull String... names) {
            return addPerson(DIRECTOR, names);
        }

        public Builder addProducer(@NonNull String... names) {
            return addPerson(PRODUCER, names);
        }

        public Builder addEditor(@NonNull String... names) {
            return addPerson(EDITOR, names);
        }

        public Builder addWriter(@NonNull String... names) {
            return addPerson(WRITER, names);
        }

        public Builder addComposer(@NonNull String... names) {
            return addPerson(COMPOSER, names);
        }

        public Builder addPresenter(@NonNull String... names) {
            return addPerson(PRESENTER, names);
        }

        public HashMap<String, List<Person>> build() {
            // Returns the builder's own map, so later add calls also change a map that was already
            // returned.
            return persons;
        }

        private Builder addPerson(String role, @NonNull String... names) {
            List<Person> list = persons.get(role);
            if (list == null) {
                list = new ArrayList<>();
            }
            // Each call adds one person: with two or more names the first two go to SimplePerson
            // and any others are ignored, and at least one name is required.
            if (names.length > 1) {
                list.add(new SimplePerson(names[0], names[1]));
            } else {
                list.add(new SimplePerson(names[0]));
            }
            persons.put(role, list);
            return this;
        }
    }
}
