/*
 * Generic event-driven state machine whose states and transitions register themselves when
 * constructed. Each Transition adds itself to its State's list for one event type. onEvent passes
 * the event to the current state, which runs the first accepting transition and then switches
 * state.
 */
package eu.brimevel.machine.dubdrumpad.input;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class StateMachine<EventType,Event> {
	
	protected State currentState = null;
	protected State initialState = null;


	private void switchTo(State state) {
		currentState.onExit();
		currentState = state;
		currentState.onEnter();
	}
	
	/**
	 * currentState is null until a State is built, so calling this earlier throws
	 * NullPointerException.
	 */
	public void onEvent(EventType eventType, Event eventData) {
		currentState.handle(eventType, eventData);
	}
	
	
	
	public class State {
		
		Map<EventType, Vector<Transition>> listeners = new HashMap<EventType, Vector<Transition>>();
		
		public State() {
			// the first state created becomes the initial and current state
			if(initialState==null) {
				initialState = this;
				currentState = initialState;
			}
		}
		
		protected void onEnter() {
			// CALLED BY STATEMACHINE
		}		
		public void handle(EventType eventType, Event eventData) {
			Vector<Transition> list = listeners.get(eventType);
			if(list==null)
				return;
			for(Transition t : list) {
				if(t.accepts(eventData)) {
					t.onAccepted(eventData);
					// onAccepted runs before the switch, so it still sees the old current state.
					// The break keeps one event from firing two transitions.
					switchTo(t.getTargetState());
					break;
				}
			}
		}		
		protected void onExit() {
			// CALLED BY STATEMACHINE
		}
		
		public class Transition {
			
			public Transition(EventType source) {
				Vector<Transition> list = listeners.get(source);
				if(list==null) {
					list = new Vector<Transition>();
					list.add(this);
					listeners.put(source, list);
				} else {
					list.add(this);
				}
			}
			
			/**
			 * The default target is the current state, so the switch calls onExit and then onEnter
			 * on that same state.
			 */
			protected State getTargetState() {			
				return currentState;
			}
			
			protected void onAccepted(Object eventData) {
				
			}
			
			protected boolean accepts(Object eventData) {
				return true;
			}

		}


	}	
}
