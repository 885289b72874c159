/*
 * Exception type extending s.b_2 that always carries the message "Mutation interrupted".
 */
package graphics;

import s.b_2;

public final class MutationInterruptedException extends b_2 {
    public MutationInterruptedException() {
        super("Mutation interrupted");
    }
}
