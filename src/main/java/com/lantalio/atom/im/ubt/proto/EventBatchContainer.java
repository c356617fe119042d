/*
 * Defines the top of an event upload: a container holding one repeated list of EventBatch. Each
 * batch pairs one EventEntry with seven repeated lists, one each for action, trace, monitor,
 * page-view, metric, hybrid and malfunction entries. Both are immutable Wire messages built
 * through their nested Builder classes. Each private constructor passes every list through
 * immutableCopyOf and calls setBuilder last. equals compares field by field, and hashCode caches
 * its result in the inherited hashCode field. EventBatchBuilder layers set-prefixed setters over
 * EventBatch.Builder, with setEvent as the setter for eventEntry.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * The batches of events sent in one package. Encoded by Wire.
 */
public final class EventBatchContainer extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * The container's only field, tag 1. messageType names the element class for Wire, since the
     * list's generic type is erased at runtime.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = EventBatch.class)
    public final List<EventBatch> batches;

    private EventBatchContainer(Builder builder) {
        // The list goes through immutableCopyOf before setBuilder, so the message's fields are
        // final and set before the builder is handed over.
        this.batches = immutableCopyOf(builder.batches);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EventBatchContainer)) return false;
        EventBatchContainer o = (EventBatchContainer) other;
        // Equality rests only on the batches list, compared through the inherited helper.
        return equals(batches, o.batches);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With one field, the hash is the list's hash, or 1 for null, which matches an empty
            // list's hash of 1. The result is stored in the inherited cache, where 0 means not yet
            // computed.
            result = (batches != null ? batches.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<EventBatchContainer> {
        public List<EventBatch> batches;

        public Builder() {
        }

        /**
         * Starts a builder from an existing container so that a changed one can be built. A null
         * message leaves batches null.
         */
        public Builder(EventBatchContainer message) {
            super(message);
            if (message == null) return;
            this.batches = copyOf(message.batches);
        }

        public Builder batches(List<EventBatch> batches) {
            // The list passes through checkForNulls before it is stored.
            this.batches = checkForNulls(batches);
            return this;
        }

        @Override
        public EventBatchContainer build() {
            // Each call makes a new container from the builder's current list.
            return new EventBatchContainer(this);
        }
    }

    /**
     * The events of one kind that share one EventEntry.
     */
    public static final class EventBatch extends Message {
        private static final long serialVersionUID = 0L;

        /**
         * This is the batch's only non-repeated field, so unlike the lists it has neither the
         * REPEATED label nor a messageType.
         */
        @ProtoField(tag = 1)
        public final EventEntry eventEntry;

        /**
         * Tags 2 to 8 are repeated lists, one per entry class, and each names its element class in
         * messageType.
         */
        @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = ActionEntry.class)
        public final List<ActionEntry> actions;

        @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = TraceEntry.class)
        public final List<TraceEntry> traces;

        @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = MonitorEntry.class)
        public final List<MonitorEntry> monitors;

        @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = PageViewEntry.class)
        public final List<PageViewEntry> pageViews;

        @ProtoField(tag = 6, label = Message.Label.REPEATED, messageType = MetricEntry.class)
        public final List<MetricEntry> metrics;

        @ProtoField(tag = 7, label = Message.Label.REPEATED, messageType = HybridEntry.class)
        public final List<HybridEntry> hybrids;

        @ProtoField(tag = 8, label = Message.Label.REPEATED, messageType = MalfunctionEntry.class)
        public final List<MalfunctionEntry> malfunctions;

        /**
         * eventEntry is taken as it is, while each of the seven lists goes through
         * immutableCopyOf; setBuilder runs after all eight fields are set.
         */
        private EventBatch(Builder builder) {
            this.eventEntry = builder.eventEntry;
            this.actions = immutableCopyOf(builder.actions);
            this.traces = immutableCopyOf(builder.traces);
            this.monitors = immutableCopyOf(builder.monitors);
            this.pageViews = immutableCopyOf(builder.pageViews);
            this.metrics = immutableCopyOf(builder.metrics);
            this.hybrids = immutableCopyOf(builder.hybrids);
            this.malfunctions = immutableCopyOf(builder.malfunctions);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof EventBatch)) return false;
            EventBatch o = (EventBatch) other;
            // The chain compares eventEntry first and then the seven lists in tag order, stopping
            // at the first difference.
            return equals(eventEntry, o.eventEntry)
                    && equals(actions, o.actions)
                    && equals(traces, o.traces)
                    && equals(monitors, o.monitors)
                    && equals(pageViews, o.pageViews)
                    && equals(metrics, o.metrics)
                    && equals(hybrids, o.hybrids)
                    && equals(malfunctions, o.malfunctions);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // A null eventEntry adds 0, and each list adds 1 whether it is null or empty. A
                // batch with only an eventEntry of hash h gives h × 37^7 + 37^6 + 37^5 + ... + 37
                // + 1, with int overflow wrapping.
                result = (eventEntry != null ? eventEntry.hashCode() : 0);
                result = result * 37 + (actions != null ? actions.hashCode() : 1);
                result = result * 37 + (traces != null ? traces.hashCode() : 1);
                result = result * 37 + (monitors != null ? monitors.hashCode() : 1);
                result = result * 37 + (pageViews != null ? pageViews.hashCode() : 1);
                result = result * 37 + (metrics != null ? metrics.hashCode() : 1);
                result = result * 37 + (hybrids != null ? hybrids.hashCode() : 1);
                result = result * 37 + (malfunctions != null ? malfunctions.hashCode() : 1);
                // The result is stored in the inherited cache. A result of exactly 0 looks
                // uncomputed, so it is worked out again on the next call.
                hashCode = result;
            }
            return result;
        }

        public static class Builder extends Message.Builder<EventBatch> {
            public EventEntry eventEntry;
            public List<ActionEntry> actions;
            public List<TraceEntry> traces;
            public List<MonitorEntry> monitors;
            public List<PageViewEntry> pageViews;
            public List<MetricEntry> metrics;
            public List<HybridEntry> hybrids;
            public List<MalfunctionEntry> malfunctions;

            public Builder() {
            }

            /**
             * Takes eventEntry as it is and runs each list through copyOf. A null message leaves
             * all eight fields null.
             */
            public Builder(EventBatch message) {
                super(message);
                if (message == null) return;
                this.eventEntry = message.eventEntry;
                this.actions = copyOf(message.actions);
                this.traces = copyOf(message.traces);
                this.monitors = copyOf(message.monitors);
                this.pageViews = copyOf(message.pageViews);
                this.metrics = copyOf(message.metrics);
                this.hybrids = copyOf(message.hybrids);
                this.malfunctions = copyOf(message.malfunctions);
            }

            /**
             * The only setter here that does not run checkForNulls, since it takes a single
             * message rather than a list.
             */
            public Builder eventEntry(EventEntry eventEntry) {
                this.eventEntry = eventEntry;
                return this;
            }

            public Builder actions(List<ActionEntry> actions) {
                // Every list setter runs its list through checkForNulls before storing it.
                this.actions = checkForNulls(actions);
                return this;
            }

            public Builder traces(List<TraceEntry> traces) {
                this.traces = checkForNulls(traces);
                return this;
            }

            public Builder monitors(List<MonitorEntry> monitors) {
                this.monitors = checkForNulls(monitors);
                return this;
            }

            public Builder pageViews(List<PageViewEntry> pageViews) {
                this.pageViews = checkForNulls(pageViews);
                return this;
            }

            public Builder metrics(List<MetricEntry> metrics) {
                this.metrics = checkForNulls(metrics);
                return this;
            }

            public Builder hybrids(List<HybridEntry> hybrids) {
                this.hybrids = checkForNulls(hybrids);
                return this;
            }

            public Builder malfunctions(List<MalfunctionEntry> malfunctions) {
                this.malfunctions = checkForNulls(malfunctions);
                return this;
            }

            @Override
            public EventBatch build() {
                // Each call makes a new batch from the builder's current fields.
                return new EventBatch(this);
            }
        }

        /**
         * The builder under the name that the send state uses.
         */
        public static final class EventBatchBuilder extends Builder {
            /**
             * Adds no fields of its own; its set methods only forward to the Builder setters.
             */
            public EventBatchBuilder() {
            }

            public EventBatchBuilder(EventBatch message) {
                super(message);
            }

            /**
             * Returns this typed as EventBatchBuilder, so chained calls keep the subclass type.
             */
            public EventBatchBuilder setActions(List<ActionEntry> actions) {
                actions(actions);
                return this;
            }

            public EventBatchBuilder setTraces(List<TraceEntry> traces) {
                traces(traces);
                return this;
            }

            public EventBatchBuilder setMonitors(List<MonitorEntry> monitors) {
                monitors(monitors);
                return this;
            }

            public EventBatchBuilder setPageViews(List<PageViewEntry> pageViews) {
                pageViews(pageViews);
                return this;
            }

            public EventBatchBuilder setMetrics(List<MetricEntry> metrics) {
                metrics(metrics);
                return this;
            }

            public EventBatchBuilder setHybrids(List<HybridEntry> hybrids) {
                hybrids(hybrids);
                return this;
            }

            public EventBatchBuilder setMalfunctions(List<MalfunctionEntry> malfunctions) {
                malfunctions(malfunctions);
                return this;
            }

            /**
             * The eventEntry setter is named setEvent rather than setEventEntry. Like eventEntry
             * itself, it stores the value without list checks.
             */
            public EventBatchBuilder setEvent(EventEntry value) {
                eventEntry(value);
                return this;
            }
        }
    }
}
