package fr.fennemex.speedliv.notify

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
  @get:Rule val rule = createAndroidComposeRule<MainActivity>()

  @Test
  fun welcomeLeadsToTheLoginOfTheChosenFlavor() {
    rule.onNodeWithText("Continuer").performClick()
    rule.onNodeWithText("Comment ça marche ?").assertExists()
    rule.onNodeWithText("Continuer").performClick()
    rule.onNodeWithText("SpeedLiv").performClick()
    rule.onNodeWithText("Connexion SpeedLiv").assertExists()
  }
}
