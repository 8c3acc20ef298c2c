/*
 * Base for the pad state machines, keyed by event class, holding the Effect group that transitions
 * match NoteEvents against.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class MachineState extends StateMachine<Object,NoteEvent> {

    Effect sequencer = null;

    public Effect getSequencer() {
        return sequencer;
    }

}
