/*
 * Holds ready-made composable lambdas that draw fixed pieces of the assignments screens:
 * empty-state views, section titles, trailing icons and button labels. Each one is built once as a
 * field of a nested object and reused. Each nested object groups the lambdas for one screen or
 * item composable and is named after it. None of the lambdas captures arguments. All content comes
 * from string, drawable and color resources and the shared TextStyles, so the same instance can be
 * passed on every recomposition. Lambdas typed with a receiver scope can only be passed where that
 * scope is given, such as a lazy list item, a row or a column.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.EmptyView
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * Composable lambdas without captured state, created once per screen file and shared.
 */
internal object ComposableSingletons {

    object AssignmentsGroupsScreenKt {
        /**
         * Wrapped with composableLambdaInstance and cast to a plain composable function type, so
         * callers see an ordinary slot lambda. The string is resolved at composition, so the shown
         * text follows the current configuration.
         */
        internal val lambda_1 = composableLambdaInstance(-1131437842, false, @Composable fun() {
            EmptyView(title = stringResource(id = R.string.groupManagementEmpty))
        }) as @Composable () -> Unit

        /**
         * Needs LazyItemScope, so it can only be passed as the content of a lazy list item, where
         * it renders the heading of the custom groups section.
         */
        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
            GroupTitle(text = stringResource(id = R.string.groupAdminCustomGroups))
        }

        /**
         * fillMaxHeight stretches the empty view to whatever height the lazy item is given, so the
         * space it fills depends on the caller's constraints.
         */
        internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
            EmptyView(
                title = stringResource(id = R.string.groupAdminCustomGroupsEmpty),
                modifier = Modifier.fillMaxHeight()
            )
        }

        /**
         * Gives a blue chevron by tinting the white drawable with standard_blue. CustomGroupItemKt
         * and GroupItemKt build the same icon as separate instances.
         */
        internal val lambda_4 = composableLambdaInstance(627066762, false, @Composable fun() {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_white),
                contentDescription = "",
                tint = colorResource(id = R.color.standard_blue)
            )
        }) as @Composable () -> Unit
    }

    object CustomGroupItemKt {
        internal val lambda_1 = composableLambdaInstance(-2030781057, false, @Composable fun() {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_white),
                contentDescription = "",
                tint = colorResource(id = R.color.standard_blue)
            )
        }) as @Composable () -> Unit
    }

    object CustomGroupUsersScreenKt {
        /**
         * Shown when a user search returns nothing.
         */
        internal val lambda_1 = composableLambdaInstance(789271855, false, @Composable fun() {
            EmptyView(title = stringResource(id = R.string.searchEmptyText))
        }) as @Composable () -> Unit
    }

    object ErrorScreenKt {
        /**
         * Needs RowScope, so it fits a row-shaped slot; it renders the done label in the medium
         * bold text style.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.done),
                style = TextStyles.mediumBold()
            )
        }
    }

    object GroupHeaderKt {
        internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        }
    }

    object GroupItemKt {
        internal val lambda_1 = composableLambdaInstance(-1637286578, false, @Composable fun() {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_white),
                contentDescription = "",
                tint = colorResource(id = R.color.standard_blue)
            )
        }) as @Composable () -> Unit
    }

    object GroupsScreenKt {
        /**
         * Has the same content as AssignmentsGroupsScreenKt lambda_2 and lambda_3 but is a
         * separate instance, so editing one does not change the other.
         */
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            GroupTitle(text = stringResource(id = R.string.groupAdminCustomGroups))
        }

        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
            EmptyView(
                title = stringResource(id = R.string.groupAdminCustomGroupsEmpty),
                modifier = Modifier.fillMaxHeight()
            )
        }
    }

    object MotiItemKt {
        /**
         * Trash icon tinted with text_unimportant, so it stands out less than the blue chevrons
         * used elsewhere.
         */
        internal val lambda_1 = composableLambdaInstance(-44784670, false, @Composable fun() {
            Icon(
                painter = painterResource(id = R.drawable.ic_trash),
                contentDescription = "",
                tint = colorResource(id = R.color.text_unimportant)
            )
        }) as @Composable () -> Unit
    }

    object NewCustomGroupItemKt {
        /**
         * Uses the material Add vector instead of a drawable resource, tinted standard_blue to
         * match the chevrons.
         */
        internal val lambda_1 = composableLambdaInstance(-1823877730, false, @Composable fun() {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = "",
                tint = colorResource(id = R.color.standard_blue)
            )
        }) as @Composable () -> Unit
    }

    object PlaylistsScreenKt {
        /**
         * Label for the action that completes an assignment, in the same style as the done labels.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.completeAssignment),
                style = TextStyles.mediumBold()
            )
        }
    }

    object SuccessScreenKt {

        /**
         * Renders the same done label as ErrorScreenKt lambda_1 but is kept as its own instance.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.done),
                style = TextStyles.mediumBold()
            )
        }
    }
}
