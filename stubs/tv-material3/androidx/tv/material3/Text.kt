// Stand-in for androidx.tv:tv-material's Text, which the registry does not serve: hands on to
// androidx.compose.material3.Text with the parameters the app passes.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize, fontWeight = fontWeight, letterSpacing = letterSpacing,
    maxLines = maxLines, overflow = TextOverflow.Ellipsis,
)
