/*
 * Mutable and process-wide, so tests reset installCount before each run.
 */
package app.rating

/**
 * Completed installs in this process; every second one asks for a rating.
 */
object RatingCounter {
    var installCount = 0
}
