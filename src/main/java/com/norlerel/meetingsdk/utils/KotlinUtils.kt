/*
 * Chooses which log files to delete so that matching files stay under a limit, returning their
 * names in sorted order.
 */
package com.norlerel.meetingsdk.utils

import java.io.File

class KotlinUtils {

    companion object {

        @JvmStatic
        fun whichLogFileToDelete(listFiles: List<File>?, fileNameTemplateFilter: String, maxFilesCount: Int) : List<String> {
            if (listFiles.isNullOrEmpty()
                    || listFiles.size < maxFilesCount)
                return mutableListOf()

            // Regex.matches needs the whole file name to match, not just part of it.
            val regex = fileNameTemplateFilter.toRegex()

            val names = listFiles.map { file->file.name }
                    .toTypedArray()
                    .filter { nameOfLogFile ->
                        regex.matches(nameOfLogFile) }

            // nothing to delete while the matching files are fewer than the limit
            if (names.size < maxFilesCount) return mutableListOf()

            // by default, sort ascending order
            val sortedNames = names.sorted()
            // With 7 matching names and a limit of 5, this gives 3 deletions and leaves 4, so one
            // new file brings the total to 5.
            val deleteCount = sortedNames.size - maxFilesCount + 1
            return sortedNames.subList(0, Math.min(sortedNames.size, deleteCount))
         }
    }
}
