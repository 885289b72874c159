/*
 * Draws the update screen: a cropped full-screen start background, then a full-size column holding
 * top spacing, a tinted update icon and a final block. The isHttpsEnabled flag picks both the top
 * spacing and the final block. When true, the final block is the global update title with the
 * mascot image. When false, it is the versionDisplayText, which is otherwise ignored.
 */
package app.settings.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.UpdateIconProvider
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R

/**
 * Shows the start background and an update icon, followed either by the global update
 * message with the mascot image or by the given version text.
 */
@Composable
fun VersionUpdateContent(
    versionDisplayText: String,
    isHttpsEnabled: Boolean
) {
    // Shared by the icon's size and the mascot's minimum height, so the mascot is never shorter
    // than the icon.
    val imageSize = 100.dp
    val mascotPadding = 75.dp
    // Used both as the top gap and as the version text's bottom padding, so that branch is framed
    // evenly above and below.
    val spacing = 40.dp
    // Emitted before the column, so a stacking parent such as a Box draws the column over this
    // background.
    Image(
        painter = painterResource(R.drawable.bg_start),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    // SpaceBetween spreads the free height over the gaps between children, so the number of
    // children sets where the icon lands.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isHttpsEnabled) {
            // Three separate spacers make five children and four gaps, against three children and
            // two gaps in the other branch, so the extra space pushes the icon lower.
            for (i in 0 until 3) {
                Spacer(modifier = Modifier.height(SpacingTokens.spacerHeight))
            }
        } else {
            Spacer(modifier = Modifier.height(spacing))
        }
        // Tinting with onSurface replaces the drawable's own colours.
        Icon(
            painter = painterResource(UpdateIconProvider.iconRes()),
            contentDescription = null,
            modifier = Modifier
                .padding(SpacingTokens.iconPadding)
                .size(imageSize),
            tint = MaterialTheme.colorScheme.onSurface
        )
        if (isHttpsEnabled) {
            // Wrapping the title and mascot makes them one child, so SpaceBetween never pulls them
            // apart.
            Column {
                // Main title
                Text(
                    text = stringResource(R.string.we_ve_updated_globally),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )

                // Inset 75dp on each side, with height kept between 100dp and 350dp.
                Image(
                    painter = painterResource(R.drawable.img_mascot_happy),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = mascotPadding, end = mascotPadding)
                        .sizeIn(minHeight = imageSize, maxHeight = 350.dp)
                )
            }
        } else {
            Text(
                text = versionDisplayText,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.fillMaxWidth().padding(
                    bottom = spacing,
                ),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
