// Stand-in for the app's backend server (test code): the training state records that Model has no place for.
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Training records read from seed.json ("course_categories", "learning_paths",
 * "entity_completions") and changed by calls: categories of courses, learning paths with their
 * sections and ratings, and the completions the server records when a playlist or a learning path
 * is finished.
 */
final class Training {
    private Training() {}

    /** A course category; its parent is null at the top level. */
    static final class Category {
        long id;
        String organization;
        String title;
        String description;
        String image;
        Long parentId;
        /** Courses, packages and learning paths filed directly under this category. */
        List<Long> courseIds = new ArrayList<>();
        List<Long> learningPathIds = new ArrayList<>();
    }

    static final class LearningPath {
        long id;
        String organization;
        String slug;
        String title;
        String description;
        String coverImage;
        boolean lockedOrder;
        List<Long> tagIds = new ArrayList<>();
        List<PathSection> sections = new ArrayList<>();
        /** One rating a user at most. */
        List<PathRating> ratings = new ArrayList<>();
    }

    static final class PathSection {
        long id;
        String slug;
        String title;
        List<Long> courseIds = new ArrayList<>();
    }

    static final class PathRating {
        long userId;
        int rating;
        String feedback;
    }

    /**
     * Recorded when a user finishes every item of a playlist (training section) or a learning
     * path; the app shows its celebration once and deletes the record.
     */
    static final class EntityCompletion {
        long id;
        long userId;
        /** "playlist" | "course_package" | "learning_path" */
        String entityType;
        long entityId;
        Instant createdAt;
    }
}
