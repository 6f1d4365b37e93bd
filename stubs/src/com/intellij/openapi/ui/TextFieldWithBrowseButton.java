// Stand-in for the IDE host: a text field with a browse button that reads a folder from the user.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import host.Host;
import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();

  public TextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  public JTextField getTextField() { return myTextField; }

  public String getText() { return myTextField.getText(); }

  public void setText(String text) { myTextField.setText(text); }

  /** The browse button asks for a folder (`[dialog] title`) and puts the answer in the field. */
  public void addBrowseFolderListener(Project project, FileChooserDescriptor descriptor) {
    JButton button = new JButton("...");
    button.addActionListener(e -> {
      Host.INSTANCE.print("dialog", descriptor.getTitle() == null ? "Select folder" : descriptor.getTitle());
      String path = Host.INSTANCE.ask();
      if (path != null && !path.isEmpty()) setText(path);
    });
    add(button, BorderLayout.EAST);
  }
}
