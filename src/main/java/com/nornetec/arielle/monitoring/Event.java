/*
 * A monitoring event: a type, workload set, workload, set and repeat indices, and an optional
 * name. It converts to and from a colon-separated string. toString writes five fields, or six when
 * a name is set, and the string constructor chooses the layout by counting fields. equals treats a
 * missing name as matching any name, and hashCode leaves the name out so equal events still hash
 * alike.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;

public class Event {
    private static final String SEPARATOR = ":";
    private static final char[] separatorInCharArray = SEPARATOR.toCharArray();

    /**
     * Shared placeholder event with unknown type, set and workload, zero indices and no name.
     */
    public static final Event EMPTY_EVENT = new Event(BenchmarkEventType.UNKNOWN, WorkloadSetTypeEnum.UNKNOWN, WorkloadType.UNKNOWN, 0, 0);

    public final BenchmarkEventType type;
    public final WorkloadSetType workloadSet;
    public final WorkloadType workload;
    public final int setIndex;
    public final int repeatIndex;
    public final String name;

    public Event(BenchmarkEventType type, WorkloadSetType workloadSet, WorkloadType workload, int setIndex, int repeatIndex, String name) {
        this.type = type;
        this.workloadSet = workloadSet;
        this.workload = workload;
        this.setIndex = setIndex;
        this.repeatIndex = repeatIndex;
        this.name = name;
    }

    public Event(BenchmarkEventType type, WorkloadSetType workloadSet, WorkloadType workload, int setIndex, int repeatIndex) {
        this(type, workloadSet, workload, setIndex, repeatIndex, null);
    }

    public Event(String eventString) {
        // The limit -1 keeps trailing empty fields, so "BeginSet:A:B::" still gives five parts
        // with empty indices, which become 0. Without it those fields would be dropped and the
        // count check would reject the string.
        final String[] parts = eventString.split(SEPARATOR, -1);
        // Parts are positional, so a name that contains ":" adds a field and makes the count
        // wrong; with seven parts this throws. A non-numeric index throws NumberFormatException.
        if (parts == null || (parts.length != 5 && parts.length != 6)) {
            throw new IllegalArgumentException("String can not be parsed as monitoring event " + eventString);
        } else if (parts.length == 5) {
            // getByName returns null for an unrecognised type string, and that null is stored as
            // the type.
            this.type = BenchmarkEventType.getByName(parts[0]);
            this.workloadSet = WorkloadSetTypeUtil.safeFindByName(parts[1]);
            this.workload = WorkloadType.get(parts[2]);
            this.setIndex = parts[3].length() > 0 ? Integer.parseInt(parts[3]) : 0;
            this.repeatIndex = parts[4].length() > 0 ? Integer.parseInt(parts[4]) : 0;
            this.name = null;
        } else { // eventString.split(SEPARATOR).length == 6
            this.type = BenchmarkEventType.getByName(parts[0]);
            // In the six-part form the name comes second, matching the order that toString writes.
            this.name = parts[1];
            this.workloadSet = WorkloadSetTypeUtil.safeFindByName(parts[2]);
            this.workload = WorkloadType.get(parts[3]);
            this.setIndex = parts[4].length() > 0 ? Integer.parseInt(parts[4]) : 0;
            this.repeatIndex = parts[5].length() > 0 ? Integer.parseInt(parts[5]) : 0;
        }
    }

    public BenchmarkEventType getType() {
        return type;
    }

    /**
     * Returns the camel-case form that getByName matches, so the type survives a toString and
     * parse round trip.
     */
    public String getEventTypeString() {
        return type.getName();
    }

    public String getName(){
        return name;
    }

    @Override
    public String toString() {
        // when building strings, it's important that every field has the same number of separators,
        // to make splitting the string back to array fields reversible
        // for example, if a field is empty, it must have the separator even if it has no value
        // this is especially important for any fields that are last
        if(name != null) {
            // Example: a BEGIN_SET event named "n" with set index 2 and repeat index 0 gives
            // "BeginSet:n:" plus the set and workload names, then ":2:0".
            return getEventTypeString() + SEPARATOR +
                    name + SEPARATOR +
                    workloadSet.getName() + SEPARATOR +
                    workload.getName() + SEPARATOR +
                    setIndex + SEPARATOR +
                    repeatIndex;
        } else {
            return getEventTypeString() + SEPARATOR +
                    workloadSet.getName() + SEPARATOR +
                    workload.getName() + SEPARATOR +
                    setIndex + SEPARATOR +
                    repeatIndex;
        }
    }

    public WorkloadSetType getWorkloadSet() {
        return workloadSet;
    }

    public WorkloadType getWorkloadType() {
        return workload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (repeatIndex != event.repeatIndex) return false;
        if (setIndex != event.setIndex) return false;
        if (type != event.type) return false;
        // type and workload are compared with ==, while workloadSet uses equals with a null check.
        if (workload != event.workload) return false;
        if (workloadSet != null ? !workloadSet.equals(event.workloadSet) : event.workloadSet != null) return false;
        // skip comparing name if either is null
        if (name == null || event.getName() == null) return true;
        return name.equals(event.getName());
    }

    @Override
    public int hashCode() {
        // Combines type, workload, workloadSet, setIndex and repeatIndex in that order with
        // multiplier 31; a null field adds 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (workload != null ? workload.hashCode() : 0);
        result = 31 * result + (workloadSet != null ? workloadSet.hashCode() : 0);
        result = 31 * result + setIndex;
        result = 31 * result + repeatIndex;
        // Name is left out because equals ignores it when either event has none.
        return result;
    }
}
