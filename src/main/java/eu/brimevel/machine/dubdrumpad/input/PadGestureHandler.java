/*
 * Turns touch events on a pad into moves, zooms and rotations of an Effect, through a state
 * machine of five states whose transitions test each event in matches and change shared fields in
 * apply. A tap of one finger on the current pad leads from the start state to the move state. Once
 * a hold of that finger reaches moveThreshold, the pad is dragged by each step's offset, and a
 * second tap on the pad then leads to pinching, where applyPinch scales or rotates the pad around
 * the finger that stayed still. A second tap before the threshold leads instead to a pinch-end
 * state, where either finger reaching the threshold starts the pinch. The states share the finger
 * ids, the last applied points and the pending points, and lifting a finger steps back toward the
 * one-finger states.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

/*
    Drag moves around the effect.
    Pinch drag zooms it or rotates it.
*/
public class PadGestureHandler extends MachineState
{
    // The current pad (if touched).
    Effect pad;
    // Pointer ids of the first and the second finger.
    long firstPointerId  = -1L;
    /**
     * Both ids start at -1L before any tap and are compared with NoteEvent.getIndex() to tell the
     * fingers apart; the pinch release transitions copy the second id into the first slot when the
     * first finger lifts.
     */
    long secondPointerId = -1L;
    // Minimum separation before a hold counts as a move.
    final int moveThreshold = 1000;
    // Pinch for zoom/rotate
    Point firstPoint = null;
    /**
     * firstPoint and secondPoint hold the last applied position of each finger; moves and pinches
     * are measured from them, and they advance only after pad has been changed.
     */
    Point secondPoint = null;
    /**
     * newFirstPoint and newSecondPoint are pending positions that the threshold checks in matches
     * fill before apply reads them; they are written even when a hold is refused.
     */
    Point newFirstPoint = null;
    Point newSecondPoint = null;
    float angle = Float.NaN;
    float pressure;
    
    /**
     * Each getTargetState reads these fields when it is called, so the states can refer to one
     * another even though they are built one after another.
     */
    public StateMachine<Object, NoteEvent>.State startListener,
                                                moveListener,
                                                dragListener,
                                                endListener,
                                                pinchListener;
    PadView view;

    /**
     * defaultPad is the only pad a first tap can start on, because StartTransition accepts a tap
     * only when its group is the current pad.
     */
    public PadGestureHandler(PadView view, Effect defaultPad) {
        super();
        startListener = new StartState();
        moveListener = new MoveState();
        dragListener = new DragState();
        endListener = new PinchEndState();
        pinchListener = new PinchState();
        this.view = view;
        pad = defaultPad;
    }

    /**
     * Every applied drag or pinch calls this after changing pad, so the view is invalidated once
     * per change.
     */
    void redraw() {
        view.invalidate();
    }
  
    /*
     Scales the pad by the ratio of the distances from the reference point to the new and the old position.
     Depending on the corner the reference point lies in, the pad is rotated, zoomed, or both.
    */
    boolean applyPinch(Effect pad, Point reference, Point oldPosition,Point newPosition) {
        // Ratio
        double ratio = Point.distance(reference, newPosition) / Point.distance(reference, oldPosition);
        boolean result;
        // Example with width 400 and height 300: a reference at (100, 250) has y above 230 and x
        // below 330, so the pad is only rotated.
        if (reference.y > pad.height - 70 && reference.x < pad.width - 70) {
            pad.rotate((float) ratio, reference, true);
            result = true;
        } else {
            // At (350, 100) this test is true and the pad is only zoomed; at (100, 100) or (350,
            // 250) it is false, so the pad is both rotated and zoomed.
            if (!(reference.x > pad.width - 70 && reference.y < pad.height - 70)) {
                pad.rotate((float) ratio, reference, true);
            }
            pad.zoom((float) ratio, reference, true, 1);
            result = true;
        }
        // Both branches set true, so callers that test the result always redraw and advance their
        // stored points.
        return result;
    }

    class StartState extends State
    {
        StartState() {
            super();
        }
        /**
         * A tap on the current pad moves from the start state to the move state.
         */
        Transition transition = new StartTransition(this, TapEvent.class);
    }

    class StartTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
      StartTransition(StartState state, Object eventClass) {
          state.super(eventClass);
      }
        @Override
        public State getTargetState() { return moveListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getGroup() == pad;
        }
        /**
         * pad is reassigned from the event, but matches already required the group to be this same
         * pad.
         */
        public void apply(NoteEvent event) {
            pad = event.getGroup();
            firstPoint = event.getTarget();
            // A pinch may start before the first finger moves, so its pending position starts
            // here too.
            newFirstPoint = firstPoint;
            firstPointerId = event.getIndex();
            pressure = event.getLevel();
            angle = event.getTarget().x;
        }
    }

    class MoveState extends State
    {
        MoveState() {
            super();
        }
        /**
         * In the move state the first finger has not yet passed the threshold, so a hold may start
         * a drag, a tap may add a second finger, and a release ends the gesture.
         */
        Transition holdTransition = new MoveDragTransition(this, HoldEvent.class);
        Transition tapTransition = new MovePinchTransition(this, TapEvent.class);
        Transition releaseTransition = new MoveReleaseTransition(this, ReleaseEvent.class);
    }

    class MoveReleaseTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        MoveReleaseTransition(MoveState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return startListener; }

        @Override
        public void onAccepted(Object event) {
            apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        /**
         * Only the release of the first finger is accepted here; releases from other pointers are
         * refused.
         */
        public boolean matches(NoteEvent event) {
            return event.getIndex() == firstPointerId;
        }
        /**
         * Nothing is cleared; the next accepted tap overwrites firstPoint, newFirstPoint,
         * firstPointerId and pressure.
         */
        public void apply(NoteEvent event) {
        }
    }

    class MovePinchTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        MovePinchTransition(MoveState state, Object eventClass) {
            state.super(eventClass);
        }
        /**
         * The target is PinchEndState, where pinching waits until one finger passes the threshold.
         */
        @Override
        public State getTargetState() { return endListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getGroup() == pad;
        }
        /**
         * Seeding newSecondPoint with the touch point means that a first-finger hold in
         * PinchEndState scales by a ratio of 1 for the unmoved second finger, since its old and
         * new distances match.
         */
        public void apply(NoteEvent event) {
            secondPoint = event.getTarget();
            newSecondPoint = secondPoint;
            secondPointerId = event.getIndex();
        }
    }

    class MoveDragTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        MoveDragTransition(MoveState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return dragListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            if (event.getIndex() != firstPointerId) {
                return false;
            }
            // Matching stores the candidate point in newFirstPoint, which apply then reads, so
            // apply must follow matches for the same event. A hold whose Point.distance from
            // firstPoint stays under moveThreshold is refused while firstPoint stays put, so small
            // moves add up against the original touch until they reach the threshold.
            newFirstPoint = event.getTarget();
            // Example: a hold at a distance of 600 from firstPoint is refused, and a later hold at
            // 1200 from the same firstPoint is accepted.
            return !(Point.distance(firstPoint, newFirstPoint) < moveThreshold);
        }
        public void apply(NoteEvent event) {
            // Use the difference with the previous one only.
            Point difference = Point.difference(newFirstPoint, firstPoint);
            // The whole offset that has built up since the tap is applied at once, so the first
            // drag step is at least moveThreshold long.
            pad.move(difference.x, difference.y, true);
            // The new point becomes the reference for the next move.
            firstPoint = newFirstPoint;
            redraw();
        }
    }

    /**
     * Unlike MoveState, every hold of the first finger is applied here with no threshold.
     */
    class DragState extends State
    {
        DragState() {
            super();
        }
        Transition holdTransition = new DragMoveTransition(this, HoldEvent.class);
        Transition tapTransition = new DragPinchTransition(this, TapEvent.class);
        Transition releaseTransition = new DragReleaseTransition(this, ReleaseEvent.class);
    }

    class DragReleaseTransition extends StateMachine<Object, NoteEvent>.State.Transition
  {
      DragReleaseTransition(DragState state, Object eventClass) {
          state.super(eventClass);
      }
      @Override
      public State getTargetState() { return startListener; }

      @Override
      public void onAccepted(Object event) {
          apply((NoteEvent) event);
      }
      @Override
      public boolean accepts(Object event) {
          return matches((NoteEvent) event);
      }
      /**
       * A second finger's release does not end the drag; only the first finger's id is accepted.
       */
      public boolean matches(NoteEvent event) {
          return event.getIndex() == firstPointerId;
      }
      public void apply(NoteEvent event) {
      }
  }
    class DragPinchTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        DragPinchTransition(DragState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return pinchListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getGroup() == pad;
        }
        /**
         * newSecondPoint is not set here; PinchHoldTransition reads only firstPoint and
         * secondPoint, so the pending fields play no part in PinchState.
         */
        public void apply(NoteEvent event) {
            secondPointerId = event.getIndex();
            secondPoint = event.getTarget();
        }
    }

    class DragMoveTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        DragMoveTransition(DragState state, Object eventClass) {
            state.super(eventClass);
        }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        
        public boolean matches(NoteEvent event) {
            return event.getIndex() == firstPointerId;
        }
        public void apply(NoteEvent event) {
            // Unlike MoveDragTransition, the point comes straight from the event, and pressure is
            // refreshed on each step.
            Point newTouch = event.getTarget();
            // Use the difference with the previous one only.
            Point difference = Point.difference(newTouch, firstPoint);
            pad.move(difference.x, difference.y, true);
            firstPoint = newTouch;
            pressure = event.getLevel();
            redraw();
        }
    }

    class PinchState extends State
    {
        PinchState() {
            super();
        }
        /**
         * While pinching, a hold of either finger scales or rotates the pad, and a release of
         * either finger returns to dragging.
         */
        Transition releaseTransition = new PinchReleaseTransition(this, ReleaseEvent.class);
        Transition holdTransition = new PinchHoldTransition(this, HoldEvent.class);
    }

    class PinchReleaseTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        PinchReleaseTransition(PinchState state, Object eventClass) {
            state.super(eventClass);
        }
          @Override
          public State getTargetState() { return dragListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getIndex() == firstPointerId || event.getIndex() == secondPointerId;
        }
        /**
         * When the first finger lifts, the second finger's id and point take the first slot so
         * that DragState follows the finger still down; secondPointerId keeps its value.
         */
        public void apply(NoteEvent event) {
            if (event.getIndex() == firstPointerId) {
                firstPointerId = secondPointerId;
                firstPoint = secondPoint;
            }
        }
    }

    class PinchHoldTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        PinchHoldTransition(PinchState state, Object eventClass) {
            state.super(eventClass);
        }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getIndex() == firstPointerId || event.getIndex() == secondPointerId;
        }
        public void apply(NoteEvent event) {
            Point newPress;
            // These locals hide the fields of the same names, so the pending newFirstPoint and
            // newSecondPoint fields are left untouched here.
            Point newFirstPoint = firstPoint;
            Point newSecondPoint = secondPoint;
            Point oldPress;
            Point referencePoint;
            // The finger that did not move is the reference for the pinch.
            newPress = event.getTarget();
            // Example: if the first finger moves from a distance of 100 to 150 from the second,
            // applyPinch gets a ratio of 1.5 around secondPoint.
            if (event.getIndex() == firstPointerId) {
                newFirstPoint = event.getTarget();
                oldPress = firstPoint;
                referencePoint = secondPoint;
            } else {
                newSecondPoint = event.getTarget();
                oldPress = secondPoint;
                referencePoint = firstPoint;
            }
            // The points advance only after applyPinch, so each step's ratio compares with the
            // previous step's positions rather than the start of the pinch.
            if (applyPinch(pad, referencePoint, oldPress, newPress)) {
                redraw();
                firstPoint = newFirstPoint;
                secondPoint = newSecondPoint;
            }
        }
    }

    class PinchEndState extends State
    {
        PinchEndState() {
            super();
        }
        /**
         * Both hold transitions take HoldEvent, but each checks a different pointer id in matches.
         */
        Transition firstHoldTransition = new PinchEndFirstHoldTransition(this, HoldEvent.class);
        Transition secondHoldTransition = new PinchEndSecondHoldTransition(this, HoldEvent.class);
        Transition releaseTransition = new PinchEndReleaseTransition(this, ReleaseEvent.class);
    }

    class PinchEndReleaseTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        PinchEndReleaseTransition(PinchEndState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return moveListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            return event.getIndex() == firstPointerId || event.getIndex() == secondPointerId;
        }
        public void apply(NoteEvent event) {
            // When the first finger is lifted, the second one takes its place.
            if (event.getIndex() == firstPointerId) {
                firstPointerId = secondPointerId;
                firstPoint = secondPoint;
                // newFirstPoint is copied as well, so the pending point belongs to the finger now
                // in the first slot.
                newFirstPoint = newSecondPoint;
            }
        }
    }

    class PinchEndFirstHoldTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        PinchEndFirstHoldTransition(PinchEndState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return pinchListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            if (event.getIndex() != firstPointerId) {
                return false;
            }
            // As in MoveDragTransition, the candidate is stored even when the hold is refused, and
            // a refused hold leaves firstPoint in place.
            newFirstPoint = event.getTarget();
            if (Point.distance(firstPoint, newFirstPoint) < moveThreshold) {
                return false;
            }
            return true;
        }
        public void apply(NoteEvent event) {
            // Two moves at once.
            applyPinch(pad, firstPoint, secondPoint, newSecondPoint);
            applyPinch(pad, newSecondPoint, firstPoint,newFirstPoint);
            redraw();
            firstPoint = newFirstPoint;
            secondPoint = newSecondPoint;
        }
    }

    class PinchEndSecondHoldTransition extends StateMachine<Object, NoteEvent>.State.Transition
    {
        PinchEndSecondHoldTransition(PinchEndState state, Object eventClass) {
            state.super(eventClass);
        }
        @Override
        public State getTargetState() { return pinchListener; }

        @Override
        public void onAccepted(Object event) {
          apply((NoteEvent) event);
        }
        @Override
        public boolean accepts(Object event) {
            return matches((NoteEvent) event);
        }
        public boolean matches(NoteEvent event) {
            if (event.getIndex() != secondPointerId) {
                return false;
            }
            // A refused second-finger hold still updates newSecondPoint, so a later accepted
            // first-finger hold also takes in the second finger's latest position.
            newSecondPoint = event.getTarget();
            if (Point.distance(secondPoint, newSecondPoint) < moveThreshold) {
                return false;
            }
            return true;
        }
        public void apply(NoteEvent event) {
            // Two moves at once.
            applyPinch(pad, firstPoint, secondPoint, newSecondPoint);
            applyPinch(pad, newSecondPoint, firstPoint,newFirstPoint);
            redraw();
            firstPoint = newFirstPoint;
            secondPoint = newSecondPoint;
        }
    }
}
