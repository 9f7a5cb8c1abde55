/*
 * Renders one removable row for a training item in an assignments list: a leading icon chosen by
 * the item's concrete type, a title cut to two lines, and a trailing button that hands the item
 * back to the caller's onRemove callback. Courses get a 40 dp tile with a coloured circle or
 * hexagon behind the course image, picked by the course type. Learning paths get a rounded cover
 * image instead. The filled hexagon and its outline both come from one shared path builder at the
 * end of the file.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import android.graphics.CornerPathEffect
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles
import com.skydoves.landscapist.glide.GlideImage
import kotlin.math.sqrt

@Composable
fun MotiItem(learning: TrainingModel, onRemove: (TrainingModel) -> Unit) {

    // Safe casts give null for any other subtype, so an item that is neither gets no icon and
    // shows only its title.
    val course = learning as? Course
    val learningPath = learning as? LearningPath

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                bottom = Border(
                    1.dp,
                    colorResource(R.color.list_divider)
                )
            )
            .padding(
                vertical = 5.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Weight 1 gives the icon and title all the width the remove button leaves, so a long
        // title is ellipsized instead of pushing the button off the row.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            course?.let { MotiOrPackageIcon(learning = it) }
            learningPath?.let { LearningPathIcon(learningPath = it) }

            Text(
                text = learning.title,
                modifier = Modifier
                    .padding(start = 10.dp),
                style = TextStyles.medium(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

        // The row keeps no state of its own and only reports the tap, so it disappears only when
        // the caller updates the list.
        IconButton(
            onClick = { onRemove(learning) },
            content = ComposableSingletons.MotiItemKt.lambda_1,
        )
    }
}

@Composable
fun MotiOrPackageIcon(learning: Course) {

    Surface(
        modifier = Modifier
            .size(40.dp)
    ) {

        val backgroundColor = colorResource(
            id = R.color.background_light_darker
        )

        // Any other type falls through to no background shape, leaving just the image.
        when (learning.type) {
            Course.Type.COURSE -> MotiProgressView(
                course = learning,
                backgroundColor = backgroundColor
            )
            Course.Type.PACKAGE -> PackageProgressView(
                course = learning,
                backgroundColor = backgroundColor
            )
            else -> {}
        }

        // Drawn after the background, so it stacks on top inside the Surface, and the 12 dp
        // padding keeps the image inside the shape.
        GlideImage(
            imageModel = { learning.image },
            requestOptions = { RequestOptions().centerCrop() },
            modifier = Modifier
                .padding(12.dp)
        )
    }
}

@Composable
private fun LearningPathIcon(learningPath: LearningPath) {
    Surface(
        modifier = Modifier
            .padding(3.dp)
            .height(32.dp)
            .width(48.dp),
        shape = RoundedCornerShape(
            dimensionResource(
                id = R.dimen.mini_button_corner_radius
            )
        ),
    ) {
        GlideImage(
            imageModel = { learningPath.coverImage?.getSrc() },
            requestOptions = { RequestOptions().centerCrop() },
        )
    }
}

@Composable
private fun MotiProgressView(course: Course, backgroundColor: Color) {

    val offset = 9.dp
    val progressWidth = 6.dp

    // The filled circle's radius is half the shorter side minus the offset's numeric value: with a
    // short side of 36 that is 36 / 2 - 9 = 9. The second circle keeps the default radius of half
    // the short side, so its background-coloured stroke frames the edge of the tile.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(2.dp),
        onDraw = {
            drawCircle(
                color = Color(course.color.toColor()),
                radius = (size.minDimension / 2 - offset.value),
            )

            drawCircle(
                color = backgroundColor,
                style = Stroke(progressWidth.value)
            )
        }
    )
}

@Composable
private fun PackageProgressView(
    course: Course,
    backgroundColor: Color
) {

    // Both sizes come from dimension resources and are used by their numeric value inside the draw
    // scope.
    val hexagonOffset = dimensionResource(R.dimen.progress_view_hexagon_offset)
    val cornerRadius = dimensionResource(R.dimen.progress_view_hexagon_corner_radius)
    val progressWidth = 6.dp

    // The fill is a hexagon inset by hexagonOffset inside the square of the short side. The
    // outline is built on a square grown by progressWidth on every side: for a short side of 30
    // and a width of 6, its bounds run from -6 to 36, giving a hexagon radius of 21 stroked with
    // rounded corners.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(2.dp),
        onDraw = {
            drawPath(
                path = hexagon(
                    rect = RectF(0f, 0f, size.minDimension, size.minDimension),
                    offset = hexagonOffset.value
                ).asComposePath(),
                color = Color(course.color.toColor())
            )

            val left = -progressWidth.value
            val right = size.minDimension + progressWidth.value
            drawPath(
                path = hexagon(
                    rect = RectF(left, left, right, right)
                ).asComposePath(),
                color = backgroundColor,
                style = Stroke(
                    width = progressWidth.value,
                    pathEffect = CornerPathEffect(
                        cornerRadius.value
                    ).toComposePathEffect()
                )
            )
        }
    )
}

// Pointy-top hexagon centered in the rect, its radius shrunk by offset.
private fun hexagon(rect: RectF, offset: Float = 0f): Path {

    val x = rect.centerX()
    val y = rect.centerY()
    // This is the distance from the center to each vertex. Only the width is read, so a non-square
    // rect still gives a regular hexagon sized by its width.
    val size = rect.width() / 2f - offset
    // This is the horizontal distance from the center to the side vertices. For a 0..100 rect with
    // no offset, size is 50 and lineLength is about 43.3, giving vertices (50,0), (93.3,25),
    // (93.3,75), (50,100), (6.7,75) and (6.7,25).
    val lineLength = size * sqrt(3f) / 2f

    // The path starts at the top vertex and goes clockwise, and close() joins the last edge back
    // to the top.
    return Path().apply {
        moveTo(x, y - size)
        lineTo(x + lineLength, y - size / 2f)
        lineTo(x + lineLength, y + size / 2f)
        lineTo(x, y + size)
        lineTo(x - lineLength, y + size / 2f)
        lineTo(x - lineLength, y - size / 2f)
        close()
    }
}
