/*
 * Runs the host end to end on scripted input to check the welcome tab, the new-file tiles and
 * actions, documentation and help links, startup hints and the feedback prompt's schedule. A
 * second test checks the survey config, dialog backgrounds, notification ids and the Python
 * language customization in-process. The first test reuses one config folder across runs. Each run
 * therefore starts from the feedback date the previous run stored, except where the loop
 * overwrites it.
 */
package host

import com.intellij.notification.impl.NotificationIdsHolder
import com.intellij.openapi.wm.impl.DialogBackgroundImageProviderBase
import com.intellij.platform.feedback.FeedbackSurvey
import com.jetbrains.python.PythonIdeLanguageCustomization
import com.jetbrains.python.PythonLanguage
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class Issue10Test {
  /**
   * One week in milliseconds: 7 days of 86,400,000 ms.
   */
  private val week = 7 * 86_400_000L
  private val web = "[browse] https://www.jetbrains.com/"

  private fun near(h: HostRun, weeks: Int) {
    // Reads suggestFeedbackAfter from the saved settings and subtracts the current time. The
    // difference must fall in the minute ending exactly that many weeks ahead, so near(h, 0)
    // accepts -60,000 to 0 ms, meaning due now.
    val d = Regex("suggestFeedbackAfter\" value=\"(\\d+)").find(Files.readString(h.config.resolve("ds-settings.xml")))!!
      .groupValues[1].toLong() - System.currentTimeMillis()
    assertTrue(d in weeks * week - 60_000..weeks * week, "$d")
  }

  private fun has(out: String, vararg lines: String) = lines.forEach { assertTrue(it in out, out) }

  @Test
  fun `welcome screen, new files, pages, hints and feedback prompt`() {
    val h = HostRun()
    val p = tempDir()
    Files.createDirectories(p.resolve("d"))
    val png = p.resolveSibling("w.png")
    // The script clicks the welcome tiles and names the new files q and nb. It reopens the welcome
    // tab, which the output shows as selected rather than opened. It then runs the SQL action
    // twice on d: once it reports disabled, and once it creates d/q2.sql.
    var out = h.run(p.toString(), input = "screenshot $png\nclick Documentation\nclick New SQL File\nq\naction DS2WelcomeScreenAction\n" +
      "click New Notebook\nnb\naction DataSpellAddNewSqlFileAction d\naction DataSpellAddNewSqlFileAction @ProjectViewPopup d\nq2\n" +
      "action DSSendFeedbackAction\naction HelpTopics\nquit\n")
    has(out, "[editor] opened Welcome", "[screenshot] $png 800x600", "${web}dataspell/quick-start", "[file] created $p/q.sql",
        "[editor] selected /Welcome", "[file] created $p/nb.ipynb", "SQL File enabled=false", "[file] created $p/d/q2.sql",
        "${web}dataspell/feedback/?product=DataSpell&build=DS-253.1", "${web}help/dataspell/")
    assertFalse("[notification]" in out, out)
    assertTrue(Files.size(png) > 0)
    // A normal first run leaves the feedback prompt due immediately.
    near(h, 0)

    // The headless run opens no welcome tab and prints the hints and the feedback notification.
    // Once its links are followed, the prompt moves twelve weeks out.
    out = h.run(p.toString(), input = "hints\nnotification 1 #tracker\nnotification 1 Fill in the form\nquit\n", props = mapOf("host.headless" to "true"))
    has(out, "[hint] Search Everywhere", "Ctrl+E\n[hint] Open a notebook Ctrl+O", "1. Share your feedback: Tell us",
        "[browse] https://youtrack.jetbrains.com/issues/DS", "${web}dataspell/feedback/")
    assertFalse("Welcome" in out, out)
    near(h, 12)

    // Each pass resets the stored date to 1, long past, with the welcome screen off. Ignoring the
    // notification reschedules it four weeks out, and Remind me later reschedules it one week out.
    for ((weeks, click) in listOf(4 to "", 1 to "notification 1 Remind me later\n")) {
      Files.writeString(h.config.resolve("ds-settings.xml"), "<state><option name=\"suggestFeedbackAfter\" value=\"1\"/></state>")
      out = h.run(p.toString(), input = "action DS2WelcomeScreenAction\n${click}quit\n", props = mapOf("dataspell.welcome.screen.enabled" to "false"))
      has(out, "${web}dataspell/quick-start", "Share your feedback")
      assertFalse("Welcome\n" in out, out)
      near(h, weeks)
    }
  }

  @Test
  fun `survey never suits without a licence, registered customizations`() {
    Host.configDir = Files.createTempDirectory("cfg")
    val p = ProjectImpl("p", tempDir().toString())
    val c = (App.extensions("com.intellij.feedback.idleFeedbackSurvey").single() as FeedbackSurvey).feedbackSurveyType.config
    assertTrue(c.checkIdeIsSuitable())
    assertFalse(c.checkExtraConditionSatisfied(p))
    val url = c.getUrlToSurvey(p)
    assertTrue("build=DS-253.1" in url && "timezone=" in url && "license=unknown" in url, url)
    val bg = App.getService(DialogBackgroundImageProviderBase::class.java)
    assertTrue(bg.getImageUrl(true)!!.path.endsWith("-dark.svg") && bg.getImageUrl(false)!!.path.endsWith("-light.svg"))
    assertTrue("setup.conda.sdk" in App.extensions("com.intellij.notificationIdsHolder").flatMap { (it as NotificationIdsHolder).getNotificationIds() })
    val languages = App.getService(PythonIdeLanguageCustomization::class.java)
    assertEquals("com.intellij.dataspell.ide.impl.customization.DsPythonIdeLanguageCustomization", languages.javaClass.name)
    assertEquals(listOf(PythonLanguage.getInstance()), languages.primaryIdeLanguages)
  }
}
