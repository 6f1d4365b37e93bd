/*
 * Builds one welcome-screen tile: a focusable icon button above a centered HTML label, stacked in
 * a three-row GridBagLayout. Clicking the button, or pressing Enter on it, runs the given
 * AnAction. The action gets the button's data context plus a custom IdeView for the project. In
 * the classic UI the button background follows focus through updateIconBackground. In the new UI
 * the focus look is set once through client properties.
 */
package com.intellij.dataspell.ide.impl.welcome;

import com.intellij.ide.DataManager;
import com.intellij.ide.IdeView;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.ide.projectView.impl.IdeViewForProjectViewPane;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.ActualActionUiKind;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeScreenUIManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.ui.ExperimentalUI;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.ui.components.panels.Wrapper;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LargeIconWithTextPanel extends NonOpaquePanel {
  private final Project myProject;
  private final JButton myIconButton;

  LargeIconWithTextPanel(@NotNull Project project, @NotNull @Nls String text, @NotNull Icon icon, @NotNull AnAction action) {
    setLayout(new GridBagLayout());
    myProject = project;

    myIconButton = new JButton(icon);
    myIconButton.setBorder(JBUI.Borders.empty());
    myIconButton.setHorizontalAlignment(SwingConstants.CENTER);
    myIconButton.setOpaque(false);
    // JBDimension scales 64x60 to the current UI scale, so the button keeps its size on HiDPI
    // screens.
    myIconButton.setPreferredSize(new JBDimension(64, 60));

    // The new UI shows focus with a scaled 2-pixel outline over the unselected background. The
    // classic UI instead uses the selected background for focus.
    if (ExperimentalUI.isNewUI()) {
      myIconButton.putClientProperty("JButton.focusedBackgroundColor", WelcomeScreenUIManager.getActionsButtonBackground(false));
      myIconButton.putClientProperty("JButton.outlineFocusColor", WelcomeScreenUIManager.getActionsButtonSelectionBorder());
      myIconButton.putClientProperty("JButton.outlineFocusSize", JBUI.scale(2));
    }
    else {
      myIconButton.putClientProperty("JButton.focusedBackgroundColor", WelcomeScreenUIManager.getActionsButtonBackground(true));
    }

    myIconButton.putClientProperty("JButton.backgroundColor", WelcomeScreenUIManager.getActionsButtonBackground(false));
    // These calls only have an effect in the classic UI, because updateIconBackground does nothing
    // when the new UI is on.
    myIconButton.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        updateIconBackground(true);
      }

      @Override
      public void focusLost(FocusEvent e) {
        updateIconBackground(false);
      }
    });
    // doClick fires the action listener below, so Enter runs the same action as a mouse click.
    myIconButton.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          myIconButton.doClick();
        }
      }
    });

    myIconButton.addActionListener(e -> performAnActionForComponent(myProject, action, myIconButton));

    Wrapper iconWrapper = new Wrapper(myIconButton);
    // The wrapper and the panel are both made non-focusable, so keyboard focus can only land on
    // the button.
    iconWrapper.setFocusable(false);

    JLabel label = new JLabel(asHtml(text));
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setOpaque(false);

    setFocusable(false);
    setAlignmentX(Component.CENTER_ALIGNMENT);
    setPreferredSize(new JBDimension(80, 120));

    // Row 0 holds the icon, row 1 a scaled 12-pixel gap and row 2 the label, all in column 0.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(iconWrapper, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    add(Box.createVerticalStrut(JBUI.scale(12)), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    add(label, gbc);
  }

  /**
   * Joins the lines of text with raw <br> tags, adding each line through append. For example,
   * New\nNotebook becomes <html><center>New<br>Notebook</center></html>.
   */
  private static @Nls String asHtml(@NotNull @Nls String text) {
    String[] lines = StringUtil.splitByLines(text);
    var builder = new HtmlBuilder();
    for (int i = 0; i < lines.length; i++) {
      if (i != 0) {
        builder.appendRaw("<br>");
      }
      builder.append(lines[i]);
    }
    // For example, SQL becomes SQL<br>&nbsp;. Text with three or more lines is not trimmed, so
    // those labels are taller.
    if (lines.length == 1) { // just to make all labels to have same height
      builder.appendRaw("<br>&nbsp;");
    }
    return builder.wrapWith("center").wrapWith("html").toString();
  }

  /**
   * The focus listener calls this with true on focus gained and false on focus lost. repaint shows
   * the new color at once.
   */
  void updateIconBackground(boolean selected) {
    if (!ExperimentalUI.isNewUI()) {
      myIconButton.setSelected(selected);
      myIconButton.putClientProperty("JButton.backgroundColor", WelcomeScreenUIManager.getActionsButtonBackground(selected));
      myIconButton.repaint();
    }
  }

  static void performAnActionForComponent(Project project, final @NotNull AnAction action, final @NotNull Component component) {
    final ActionToolbar actionToolbar = ActionToolbar.findToolbarBy(component);
    final ActionUiKind uiKind = actionToolbar == null ? ActionUiKind.NONE : new ActualActionUiKind.Toolbar(actionToolbar);
    DataContext dataContext = createDataContext(project, component);
    // The event uses the fixed place DSWelcomeScreen and a null input event. Its UI kind is the
    // enclosing ActionToolbar if there is one, otherwise ActionUiKind.NONE.
    final AnActionEvent event = AnActionEvent.createEvent(action, dataContext, null, "DSWelcomeScreen", uiKind, null);
    ActionUtil.performAction(action, event);
  }

  /**
   * IDE_VIEW is answered by getIdeView, and every other key falls through to the component's own
   * data context.
   */
  static DataContext createDataContext(Project project, final @NotNull Component component) {
    return SimpleDataContext.builder()
      .setParent(DataManager.getInstance().getDataContext(component))
      .add(LangDataKeys.IDE_VIEW, getIdeView(project))
      .build();
  }

  /**
   * The pane is read once, here, so selectElement targets the pane that was current when the
   * context was built, even if the user switches panes later.
   */
  static IdeView getIdeView(Project project) {
    AbstractProjectViewPane projectViewPane = ProjectView.getInstance(project).getCurrentProjectViewPane();
    IdeViewForProjectViewPane projectViewIdeView = new IdeViewForProjectViewPane(() -> projectViewPane);
    return new IdeView() {
      @Override
      public PsiDirectory @NotNull [] getDirectories() {
        // Always reports no selected directories, so actions that read getDirectories see an empty
        // array.
        return PsiDirectory.EMPTY_ARRAY;
      }

      @Override
      public @Nullable PsiDirectory getOrChooseDirectory() {
        // Returns null when no project directory can be guessed. Otherwise it finds the PSI
        // directory inside a read action.
        VirtualFile projectDirFile = ProjectUtil.guessProjectDir(project);
        if (projectDirFile == null) return null;
        return ReadAction.compute(() -> PsiManager.getInstance(project).findDirectory(projectDirFile));
      }

      @Override
      public void selectElement(final @NotNull PsiElement element) {
        projectViewIdeView.selectElement(element);
      }
    };
  }
}
