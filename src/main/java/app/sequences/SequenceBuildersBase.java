package app.sequences;

/**
 * Base of the sequence builders; the builders are all static.
 */
class SequenceBuildersBase {
}
