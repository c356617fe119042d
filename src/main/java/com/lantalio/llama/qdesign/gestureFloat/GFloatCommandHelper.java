/*
 * Turns React Native view commands, given either as a numeric id or as a name, into typed calls on
 * an FCoolCommandHandler for one view. Both receiveCommand overloads check their inputs, switch on
 * the command and hand off to one private dispatcher per command. Each dispatcher reads positional
 * values from the args array, converts them where needed, and passes them on as plain values or
 * packed into ScrollToCommandData or CommandData. getCommandsMap publishes the name-to-id pairs
 * that the numeric overload switches on, so the constants, the map and both switches must stay in
 * step.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;

import java.util.Map;

public class GFloatCommandHelper {
    /**
     * These ids are the values getCommandsMap hands out for each name, and the numeric switch
     * matches on them, so renumbering one changes the id JavaScript must send.
     */
    public static final int COMMAND_SCROLL_TO = 1;
    public static final int COMMAND_SCROLL_TO_END = 2;
    public static final int COMMAND_RESET_PAGE_LAYOUT = 3;
    public static final int COMMAND_SET_SCROLLABLE = 4;
    public static final int COMMAND_SET_SLIDING_BOUNDARY_ANGLE = 5;
    public static final int COMMAND_SCROLL_BY_TAB = 6;

    /**
     * Adding a command means adding its pair here, a case to both switches, a dispatcher and a
     * method on FCoolCommandHandler.
     */
    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "scrollTo", COMMAND_SCROLL_TO,
                "scrollToEnd", COMMAND_SCROLL_TO_END,
                "resetPageLayout", COMMAND_RESET_PAGE_LAYOUT,
                "setScrollable", COMMAND_SET_SCROLLABLE,
                "setSlidingBoundaryAngle", COMMAND_SET_SLIDING_BOUNDARY_ANGLE,
                "scrollByTab", COMMAND_SCROLL_BY_TAB
        );
    }

    /**
     * Dispatches a numeric command id to the matching method of the {@link FCoolCommandHandler}.
     */
    public static <T> void receiveCommand(
            FCoolCommandHandler<T> viewManager,
            T view,
            int commandId,
            @Nullable ReadableArray args) {
        // args is annotated @Nullable yet is asserted non-null here, because every dispatcher
        // reads at least one element from it.
        Assertions.assertNotNull(viewManager);
        Assertions.assertNotNull(view);
        Assertions.assertNotNull(args);

        switch (commandId) {
            case COMMAND_SCROLL_TO:
                dispatchScrollTo(viewManager, view, args);
                return;
            case COMMAND_SCROLL_TO_END:
                dispatchScrollToEnd(viewManager, view, args);
                return;
            case COMMAND_RESET_PAGE_LAYOUT:
                dispatchResetPageLayout(viewManager, view, args);
                return;
            case COMMAND_SET_SCROLLABLE:
                dispatchSetScrollable(viewManager, view, args);
                return;
            case COMMAND_SET_SLIDING_BOUNDARY_ANGLE:
                dispatchSetSlidingBoundaryAngle(viewManager, view, args);
                return;
            case COMMAND_SCROLL_BY_TAB:
                dispatchScrollByTab(viewManager, view, args);
                return;
            default:
                // An unknown id fails with the id and the handler's class name in the message, so
                // an id of 7 names both 7 and the handler class.
                throw new IllegalArgumentException(
                        String.format(
                                "Unsupported command %d received by %s.",
                                commandId,
                                viewManager.getClass().getSimpleName()));
        }
    }

    /**
     * Dispatches a command given by name to the matching method of the {@link FCoolCommandHandler};
     * the {@link ReadableArray} args correspond to that method's arguments.
     */
    public static <T> void receiveCommand(
            FCoolCommandHandler<T> viewManager,
            T view,
            String commandId,
            @Nullable ReadableArray args) {
        Assertions.assertNotNull(viewManager);
        Assertions.assertNotNull(view);
        Assertions.assertNotNull(args);

        // Every name from getCommandsMap is handled here, as with the numeric id.
        switch (commandId) {
            case "scrollTo":
                dispatchScrollTo(viewManager, view, args);
                return;
            case "scrollToEnd":
                dispatchScrollToEnd(viewManager, view, args);
                return;
            case "resetPageLayout":
                dispatchResetPageLayout(viewManager, view, args);
                return;
            case "setScrollable":
                dispatchSetScrollable(viewManager, view, args);
                return;
            case "setSlidingBoundaryAngle":
                dispatchSetSlidingBoundaryAngle(viewManager, view, args);
                return;
            case "scrollByTab":
                dispatchScrollByTab(viewManager, view, args);
                return;
            default:
                // String switches compare with equals, so matching is case-sensitive: "ScrollTo"
                // falls through to this error.
                throw new IllegalArgumentException(
                        String.format(
                                "Unsupported command %s received by %s.",
                                commandId,
                                viewManager.getClass().getSimpleName()));
        }
    }

    private static <T> void dispatchScrollTo(
            FCoolCommandHandler<T> viewManager,
            T view,
            @Nullable ReadableArray args) {
        // args must be [x, y, animated]. Coordinates arrive in density-independent units and are
        // converted to pixels, then rounded; at a density of 2, an x of 10.3 becomes 20.6 and then
        // 21.
        int x = Math.round(PixelUtil.toPixelFromDIP(args.getDouble(0)));
        int y = Math.round(PixelUtil.toPixelFromDIP(args.getDouble(1)));
        boolean animated = args.getBoolean(2);

        viewManager.scrollTo(view, new ScrollToCommandData(x, y, animated));
    }

    private static <T> void dispatchScrollToEnd(
            FCoolCommandHandler<T> viewManager,
            T view,
            @Nullable ReadableArray args) {
        // args must be [animated]; the one-argument CommandData leaves mIsResetHeaderHeight false.
        boolean animated = args.getBoolean(0);

        viewManager.scrollToEnd(view, new CommandData(animated));
    }

    private static <T> void dispatchResetPageLayout(
            FCoolCommandHandler<T> viewManager,
            T view,
            @Nullable ReadableArray args) {
        boolean isResetHeader = args.getBoolean(0);
        // Only the header flag comes from args; mAnimated is always false for a reset.
        viewManager.resetPageLayout(view, new GFloatCommandHelper.CommandData(false, isResetHeader));
    }

    private static <T> void dispatchSetScrollable(
            FCoolCommandHandler<T> viewManager,
            T view,
            ReadableArray args) {
        // The flag is passed straight through, with no data object and no conversion.
        viewManager.setScrollable(view, args.getBoolean(0));
    }

    private static <T> void dispatchSetSlidingBoundaryAngle(
            FCoolCommandHandler<T> viewManager,
            T view,
            ReadableArray args) {
        // The angle is read as an int and passed unconverted, unlike scrollTo's coordinates.
        viewManager.setSlidingBoundaryAngle(view, args.getInt(0));
    }

    private static <T> void dispatchScrollByTab(
            FCoolCommandHandler<T> viewManager,
            T view,
            @Nullable ReadableArray args) {
        // args must be [tabIndex, notify flag]; the notify flag travels in the data object's
        // mAnimated field, with mDestX and mDestY set to 0.
        int tabIndex = args.getInt(0);
        boolean shouldNotifyJsHappenEvent = args.getBoolean(1);
        viewManager.scrollByTab(view, new GFloatCommandHelper.ScrollToCommandData(tabIndex, shouldNotifyJsHappenEvent));
    }

    /**
     * The view manager implements this to receive each decoded command; T is the view type it acts
     * on.
     */
    public static interface FCoolCommandHandler<T> {
        void scrollTo(T view, ScrollToCommandData data);

        void scrollToEnd(T view, CommandData data);

        void resetPageLayout(T view, CommandData data);

        void setScrollable(T view, boolean isScrollable);

        void setSlidingBoundaryAngle(T view, int slidingBoundaryAngle);

        void scrollByTab(T view, ScrollToCommandData data);
    }

    /**
     * Shared by scrollTo and scrollByTab; the constructor used decides which fields carry meaning:
     * coordinates and mAnimated for scrollTo, tabIndex and the notify flag in mAnimated for
     * scrollByTab. Fields the chosen constructor does not set are 0.
     */
    public static class ScrollToCommandData {
        public final int mDestX;
        public final int mDestY;
        public final boolean mAnimated;
        public final int tabIndex;

        /**
         * Constructors are package-private, so code outside this package can read these objects
         * but not build them.
         */
        ScrollToCommandData(int destX, int destY, boolean animated) {
            this.mDestX = destX;
            this.mDestY = destY;
            this.mAnimated = animated;
            this.tabIndex = 0;
        }

        ScrollToCommandData(int tabIndex, boolean shouldNotifyJsHappenEvent) {
            this.tabIndex = tabIndex;
            this.mDestX = 0;
            this.mDestY = 0;
            this.mAnimated = shouldNotifyJsHappenEvent;
        }
    }

    /**
     * Carries the flags for scrollToEnd, which sets only mAnimated, and resetPageLayout, which
     * sets only mIsResetHeaderHeight.
     */
    public static class CommandData {
        public final boolean mAnimated;
        public final boolean mIsResetHeaderHeight;

        CommandData(boolean animated) {
            this(animated, false);
        }

        CommandData(boolean animated, boolean isResetHeaderHeight) {
            this.mAnimated = animated;
            this.mIsResetHeaderHeight = isResetHeaderHeight;
        }
    }
}
