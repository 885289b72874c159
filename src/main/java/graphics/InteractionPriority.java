/*
 * Enum of three constants, Default, UserInput and PreventUserInput, with an entries list built
 * from values().
 */
package graphics;

public enum InteractionPriority {
    Default,
    UserInput,
    PreventUserInput;

    private static final x4.a_2 entries = x4.b_2.a(values());
}
