package app.sequences;

/**
 * Base of the sequence operations; the operations are all static.
 */
class SequenceOpsBase {
}
